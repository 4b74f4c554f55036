/*
 * RecyclerView holder for a banner row: it keeps the inflated item view, and setDetails finds the
 * kbvLocation2 ImageView in it and has Picasso load the given URL into it asynchronously.
 */
package com.telvizo.earningapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HomeContainerViewHolder extends RecyclerView.ViewHolder {

    View mview;

    public HomeContainerViewHolder(@NonNull View itemView) {
        super(itemView);
        mview=itemView;
    }

    public void setDetails(Context context,String imageurl) {
        ImageView bannerImageView= mview.findViewById(R.id.kbvLocation2);
        Picasso.get().load(imageurl).into(bannerImageView);
    }
}
