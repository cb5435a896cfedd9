/*
 * Binds a list of Alert items into RecyclerView rows, putting each alert's title into the holder's
 * price view and its image into the row's ImageView. Each inflated row is also kept in a static
 * field so other code can collect it through gettinglistview.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Talribex.globetoyota.Alert;
import com.Talribex.lazyloader.ImageLoader;
import com.Melneren.Globe.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlertsAdapter  extends RecyclerView.Adapter<ViewHolderAlert>{
	Context ctx;
	ArrayList<Alert> menuList;
	SharedPreferences preference;
	ImageLoader loadimage;
	/**
	 * Shared across all instances and holds only the most recently inflated row.
	 */
	static View convertView;
	private static List<View> viewLists = new ArrayList<View>();
	ViewHolder viewHolder ;
	public AlertsAdapter(Context ctx, ArrayList<Alert> menuList) {
		super();
		this.ctx = ctx;
		this.menuList = menuList;
		loadimage = new ImageLoader(ctx);
	}

	@Override
	public ViewHolderAlert onCreateViewHolder(ViewGroup parent, int viewType) {
		convertView=null;
		convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_alert_adapter, parent, false);
	    ViewHolderAlert vh = new ViewHolderAlert(convertView,ctx,menuList);
		return vh;
	}
	public static List<View> gettinglistview(){
		// Each call appends the current convertView, so repeated calls add the same view again,
		// and a null is added if no row has been inflated yet.
		viewLists.add(convertView);
		return viewLists;
	}

	@Override
	public void onBindViewHolder(ViewHolderAlert holder, int position) {
		Alert ainfo = menuList.get(position);
		holder.price.setText(ainfo.get_Image_title());
		loadimage.DisplayImage(ainfo.get_Image_path(), holder.imgview);
		// Picasso loads the same path again, resized to 200 by 200 pixels, into the ImageView that
		// ImageLoader has just targeted.
		Picasso.with(ctx).load(ainfo.get_Image_path())
				.resize(200,200)
				.into(holder.imgview);
	}

	@Override
	public int getItemCount() {

		return menuList.size();
	}



}
