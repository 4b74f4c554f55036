/*
 * Holds one banner image URL, with a no-argument constructor and accessors for bean-style mapping.
 */
package com.telvizo.earningapp;

public class HomeContainerModel {
    String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public HomeContainerModel() {
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
