/*
 * Binds a list of MenuInfo items to RecyclerView rows. Each row is inflated from the menu row
 * layout and wrapped in a ViewHolder that handles taps. Binding sets the title and icon from the
 * item and gives every title the same small, red, shadowed style. The most recently inflated row
 * is kept in a static field, and gettinglistview appends it to a shared static list.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Talribex.pojo.MenuInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<ViewHolder> {
    Context ctx;
    ArrayList<MenuInfo> menuList;
    SharedPreferences preference;
    ViewHolder viewHolder;
    /**
     * This field is shared by all instances and overwritten on every onCreateViewHolder call, so
     * it holds only the last row inflated by any MenuAdapter.
     */
    static View convertView;
    private static List<View> viewLists;

    static {
        viewLists = new ArrayList();
    }

    public MenuAdapter(Context ctx, ArrayList<MenuInfo> menuList) {
        this.ctx = ctx;
        this.menuList = menuList;
        this.preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        convertView = null;
        convertView =
        (( LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_menu_adapter, parent, false);
        ViewHolder vh = new ViewHolder(convertView, this.ctx);
        return vh;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuInfo minfo = this.menuList.get(position);
        holder.title_Tv.setText(minfo.getTitle());
        holder.icon_Iv.setBackgroundResource(minfo.getIcon());
        holder.title_Tv.setTextAppearance(this.ctx, android.R.style.TextAppearance_Small);
        holder.title_Tv.setTextColor(this.ctx.getResources().getColor(R.color.red));
        holder.title_Tv.setShadowLayer(3.0f, 1.0f, 1.0f, this.ctx.getResources().getColor(R.color.red));
    }

    public int getItemCount() {
        return this.menuList.size();
    }

    /**
     * Each call appends the current convertView again, so two calls with no new inflation in
     * between add the same view twice; the static list is not cleared here.
     */
    public static List<View> gettinglistview() {
        viewLists.add(convertView);
        return viewLists;
    }
}
