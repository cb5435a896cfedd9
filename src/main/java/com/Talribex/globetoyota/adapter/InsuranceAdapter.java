/*
 * Fills a ListView with insurance entries, each row showing a scheme name and its details. The row
 * layout resource is passed to the constructor, so any layout the caller gives must contain
 * tv_scheme and tv_details views.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Talribex.pojo.InsuranceInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

import java.util.ArrayList;

public class InsuranceAdapter extends BaseAdapter{

	Context ctx;

	/**
	 * Layout resource id that is inflated for every new row.
	 */
	int linear_item;
	ArrayList<InsuranceInfo> insuranceInfoArrayList;

	InsuranceInfo	insinfo;

	public InsuranceAdapter(Context ctx, int linear_item, ArrayList<InsuranceInfo> insuranceInfoArrayList) {
		super();

		this.ctx = ctx;
		this.linear_item = linear_item;
		this.insuranceInfoArrayList = insuranceInfoArrayList;
	}

	@Override
	public int getCount() {

		return insuranceInfoArrayList.size();
	}

	@Override
	public Object getItem(int i) {

		return insuranceInfoArrayList.get(i);
	}

	@Override
	public long getItemId(int i) {

		// Returns the first index holding an equal InsuranceInfo, which is i unless an equal entry
		// appears earlier.
		return insuranceInfoArrayList.indexOf(insuranceInfoArrayList.get(i));
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// Stored in a shared field, so it always refers to the row most recently requested.
		insinfo = insuranceInfoArrayList.get(i);
		// A new row is inflated only when the ListView has no recycled view to reuse.
		if (view == null) {

			LayoutInflater minflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = minflater.inflate(linear_item, viewGroup, false);
		}

			TextView scheme_Tv = (TextView) view.findViewById(R.id.tv_scheme);

			TextView Details_Tv = (TextView) view.findViewById(R.id.tv_details);

			scheme_Tv.setText(insinfo.getservice());

			scheme_Tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});

			Details_Tv.setText(insinfo.getdetails());
			
			GlobeToyotaConstants.open_Sans(ctx, scheme_Tv);
			
			GlobeToyotaConstants.open_Sans(ctx, Details_Tv);

		return view;
	}
}
