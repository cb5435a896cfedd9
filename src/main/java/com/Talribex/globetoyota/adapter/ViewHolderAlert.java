/*
 * Holds one alert row with its image and description views, and on a tap opens PopUpPoster with
 * the tapped alert's title and image path. The holder indexes into the list passed to its
 * constructor, so that list must be the one the adapter shows, in the same order.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Talribex.PopUpServices.PopUpPoster;
import com.Talribex.globetoyota.Alert;
import com.Melneren.Globe.R;

import java.util.ArrayList;

public class ViewHolderAlert extends RecyclerView.ViewHolder implements View.OnClickListener {
    Context ctx;
    public ImageView imgview;
    ArrayList<Alert> itemList;
    public TextView price;
    View views;

    public ViewHolderAlert(View convertView, Context ctx, ArrayList<Alert> menuList) {
        super(convertView);
        this.ctx = ctx;
        this.itemList = menuList;
        this.views = convertView;
        this.imgview = (ImageView) convertView.findViewById(R.id.imgmess);
        this.price = (TextView) convertView.findViewById(R.id.discription);
        // The whole row is the click target, not just the image or the text.
        convertView.setOnClickListener(this);
    }

    public void onClick(View view) {
        // The position is read at tap time. It is -1 while the row is being removed, and then
        // the tap is ignored.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The adapter position indexes itemList directly, which is correct only while this list
        // and the adapter's data stay in step.
        Alert alert = this.itemList.get(getAdapterPosition());
        Intent dialogIntent = new Intent(this.ctx, PopUpPoster.class);
        dialogIntent.putExtra("name", alert.get_Image_title());
        dialogIntent.putExtra("poster", alert.get_Image_path());
        this.ctx.startActivity(dialogIntent);
    }
}
