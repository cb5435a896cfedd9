/*
 * Pager adapter with one page per VehicleInfo in the given list. Each page inflates pager_item and
 * hands the vehicle's image URL to an ImageLoader, which fills the ImageView later. The page view
 * itself is the key that instantiateItem returns, so isViewFromObject is an identity check and
 * destroyItem removes that same view.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Talribex.lazyloader.ImageLoader;
import com.Talribex.pojo.VehicleInfo;
import com.Melneren.Globe.R;

import java.util.ArrayList;

/**
 * One page per vehicle, showing the vehicle's image.
 */
public class CustomPagerAdapter extends PagerAdapter {
    Context ctx;
    ArrayList<VehicleInfo> vehicleList;
    ImageLoader loadimage;

    /**
     * The list is stored as given, so changes to it must be followed by notifyDataSetChanged.
     */
    public CustomPagerAdapter(Context ctx, ArrayList<VehicleInfo> vehicleList) {
        this.ctx = ctx;
        this.vehicleList = vehicleList;
        loadimage = new ImageLoader(ctx);
    }

    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container below, and adding it
        // twice would throw.
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        loadimage.DisplayImage(vehicleList.get(position).getImage(), imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
