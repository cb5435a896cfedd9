/*
 * Lists transactions in a RecyclerView, showing each one's type, paid amount in rupees, creation
 * time and invoice number, with an icon picked from the type. Every bind also restyles the four
 * text views to small red text with a red shadow, so recycled rows always end with the same look.
 * As in the sibling adapters, the last inflated row is kept statically for gettinglistview.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Talribex.pojo.Transaction;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

import java.util.ArrayList;
import java.util.List;

public class GlobeprivilageAdapter extends RecyclerView.Adapter<ViewHolderTransacion> {
	Context ctx;
	ArrayList<Transaction> menuList;
	SharedPreferences preference;
	static View convertView;
	private static List<View> viewLists = new ArrayList<View>();
	Transaction minfo;
	ViewHolder viewHolder ;
	public GlobeprivilageAdapter(Context ctx, ArrayList<Transaction> menuList) {
		super();
		this.ctx = ctx;
		this.menuList = menuList;
		preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
	}

	@Override
	public ViewHolderTransacion onCreateViewHolder(ViewGroup parent, int viewType) {
		convertView=null;
		convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_transaction_adapter, parent, false);
		ViewHolderTransacion vh = new ViewHolderTransacion(convertView,ctx,menuList);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolderTransacion holder, int position) {
		// minfo is an instance field overwritten on each bind, so it holds the last bound
		// transaction, not a value per row.
		minfo = menuList.get(position);
		holder.title_Tv.setText(minfo.get_transactionType());
		// A paid amount of 1500 is shown as " ₹.1500", including the leading space.
		holder.amount_Tv.setText(" ₹."+minfo.get_paidAmount());
		holder.tra_time.setText(minfo.get_createdAt());
		holder.invoice.setText(minfo.get_invoiceNo());
		// Type matching is exact and case-sensitive, and "paid service" and "Free service" both
		// use the same transaction icon.
		if(minfo.get_transactionType().equals("paid service")){
			holder.imgview.setImageResource(R.drawable.transaction);
		}
		else if(minfo.get_transactionType().equals("Free service")){
			holder.imgview.setImageResource(R.drawable.transaction);
		}
		else if (minfo.get_transactionType().equals("Accessories")){
			holder.imgview.setImageResource(R.drawable.ass);
		}
		else if (minfo.get_transactionType().equals("Insurance Renewal")){
			holder.imgview.setImageResource(R.drawable.insurance);
		}
		else if (minfo.get_transactionType().equals("Repair")){
			holder.imgview.setImageResource(R.drawable.car_rpair);
		}
		else {
			// Clearing the drawable for unknown types stops a recycled row from keeping the icon
			// of the transaction it showed before.
			holder.imgview.setImageDrawable(null);
		}

		// setTextAppearance can replace the text color with the style's own, so the color and
		// shadow are set after it; swapping the order would lose the red.
		holder.invoice.setTextAppearance(ctx, android.R.style.TextAppearance_Small);
		holder.invoice.setTextColor(ctx.getResources().getColor(R.color.red));
		// A radius of 1 with zero offsets draws the shadow directly behind the glyphs in the same
		// red.
		holder.invoice.setShadowLayer(1, 0, 0, ctx.getResources().getColor(R.color.red));

		holder.tra_time.setTextAppearance(ctx, android.R.style.TextAppearance_Small);
		holder.tra_time.setTextColor(ctx.getResources().getColor(R.color.red));
		holder.tra_time.setShadowLayer(1, 0, 0, ctx.getResources().getColor(R.color.red));

		holder.title_Tv.setTextAppearance(ctx, android.R.style.TextAppearance_Small);
		holder.title_Tv.setTextColor(ctx.getResources().getColor(R.color.red));
		holder.title_Tv.setShadowLayer(1, 0, 0, ctx.getResources().getColor(R.color.red));

		holder.amount_Tv.setTextAppearance(ctx, android.R.style.TextAppearance_Small);
		holder.amount_Tv.setTextColor(ctx.getResources().getColor(R.color.red));
		holder.amount_Tv.setShadowLayer(1, 0, 0, ctx.getResources().getColor(R.color.red));


	}

	public static List<View> gettinglistview(){
		viewLists.add(convertView);
		return viewLists;
	}

	@Override
	public int getItemCount() {

		return menuList.size();
	}

}
