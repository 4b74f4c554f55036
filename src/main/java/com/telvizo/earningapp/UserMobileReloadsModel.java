/*
 * Holds one mobile reload request (amount, number and user id, all strings) for the realtime
 * database. The getters give the stored keys reloadAmount, mobileNumber and userId, and the empty
 * constructor lets Firebase build instances.
 */
package com.telvizo.earningapp;

public class UserMobileReloadsModel {
    String reloadAmount, mobileNumber, userId;

    public UserMobileReloadsModel() {
    }

    public UserMobileReloadsModel(String reloadAmount, String mobileNumber, String userId) {
        this.reloadAmount = reloadAmount;
        this.mobileNumber = mobileNumber;
        this.userId = userId;
    }

    public String getReloadAmount() {
        return reloadAmount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserId() {
        return userId;
    }
}
