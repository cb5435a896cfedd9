/*
 * Shows accessories in a RecyclerView, each row giving the description, a price line and an image
 * that ImageLoader fetches from the item's image path. As in the other RecyclerView adapters here,
 * the last inflated row is stored in a static field, which gettinglistview appends to a shared
 * static list.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Talribex.lazyloader.ImageLoader;
import com.Talribex.pojo.Accessories;
import com.Melneren.Globe.R;

import java.util.ArrayList;
import java.util.List;

public class CarAccessoriesAdapter extends RecyclerView.Adapter<ViewHolderAccessories> {
    Context ctx;
    ArrayList<Accessories> menuList;
    SharedPreferences preference;
    ImageLoader loadimage;
    static View convertView;
    /**
     * The list is static, so it grows across all adapter instances and is never cleared in this
     * class.
     */
    private static List<View> viewLists = new ArrayList<View>();

    ViewHolder viewHolder;

    public CarAccessoriesAdapter(Context ctx, ArrayList<Accessories> menuList) {
        super();
        this.ctx = ctx;
        this.menuList = menuList;
        loadimage = new ImageLoader(ctx);
    }

    @Override
    public ViewHolderAccessories onCreateViewHolder(ViewGroup parent, int viewType) {
        convertView = null;
        convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_accessories_adapter, parent, false);
        ViewHolderAccessories vh = new ViewHolderAccessories(convertView, ctx);
        return vh;
    }
    public static List<View> gettinglistview(){
        // Adds the latest inflated row on every call, or null before any row exists.
        viewLists.add(convertView);
        return viewLists;
    }
    @Override
    public void onBindViewHolder(ViewHolderAccessories holder, int position) {
        Accessories minfo = menuList.get(position);
        holder.title_Tv.setText(minfo.get_description());
        // The price is appended with no space, so a price of 1500 shows as "Price:1500".
        holder.price.setText("Price:" + minfo.get_price());
        loadimage.DisplayImage(minfo.get_image(), holder.imgview);
    }

    @Override
    public int getItemCount() {

        return menuList.size();
    }
}
