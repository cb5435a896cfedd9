/*
 * Finds and keeps the title, icon and price views of one accessory row so an adapter can fill them
 * without looking them up again, and applies GlobeToyotaConstants.open_Sans to the title once, at
 * creation.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

public class ViewHolderAccessories extends RecyclerView.ViewHolder {
    Context ctx;
    public ImageView imgview;
    public TextView price;
    public TextView title_Tv;
    View views;

    public ViewHolderAccessories(View convertView, Context ctx) {
        super(convertView);
        this.ctx = ctx;
        this.views = convertView;
        this.title_Tv = (TextView) convertView.findViewById(R.id.tv_title);
        this.imgview = (ImageView) convertView.findViewById(R.id.iv_icon);
        this.price = (TextView) convertView.findViewById(R.id.tv_price);
        GlobeToyotaConstants.open_Sans(ctx, this.title_Tv);
    }
}
