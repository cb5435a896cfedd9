/*
 * Supplies a ListView with one row per dealer location: the city name, the sales, service and
 * insurance numbers, and a "Reach Us" link. Tapping a number places a phone call to that location,
 * and tapping the link opens the location's URL in Google Maps. Numbers stored as the text "null"
 * are shown as NA. Rows are recycled, so every getView call rebinds the text and the click
 * listeners for the current position.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Talribex.pojo.LocationInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

import java.util.ArrayList;

public class ContactUsAdapter extends BaseAdapter{

	Context ctx;
	ArrayList<LocationInfo> lList;
	LocationInfo lInfo;
	Intent callIntent;
	LocationInfo info;
	int pos=0;

	public ContactUsAdapter(Context ctx, ArrayList<LocationInfo> lList) {
		super();
		this.ctx = ctx;
		this.lList = lList;
		
	}

	@Override
	public int getCount() {
		
		return lList.size();
	}

	@Override
	public Object getItem(int pos) {
		
		return lList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		
		// indexOf returns the first element equal to the one at pos, so the id equals pos unless
		// an equal LocationInfo appears earlier in the list.
		return lList.indexOf(lList.get(pos));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos=position;
		// A recycled convertView is reused as is; a new row is inflated only when the list has
		// none to offer.
		if (convertView == null) {
			
			LayoutInflater minflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = minflater.inflate(R.layout.activity_contact_us_adapter, parent, false);
		}
			
		TextView city_Tv = (TextView) convertView.findViewById(R.id.tv_city);

		TextView salesPhone_Tv = (TextView) convertView.findViewById(R.id.tv_salesphone);

		// The listeners are set again on every bind and capture the final position parameter, so a
		// recycled row dials the numbers of the location it now shows, not the one it showed
		// before.
		salesPhone_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				String salesphone = "tel:"+lList.get(position).getSales_number();
				// ACTION_CALL starts the call at once instead of opening the dialer, which Android
				// allows only when the app holds the CALL_PHONE permission.
				callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(salesphone));
				ctx.startActivity(callIntent);
			}
		});
		
		TextView servicePhone_Tv = (TextView) convertView.findViewById(R.id.tv_servicephone);

		servicePhone_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String sphone = "tel:"+lList.get(position).getService_number();
				callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(sphone));
				ctx.startActivity(callIntent);
			}
		});
		TextView insurancePhone_Tv = (TextView) convertView.findViewById(R.id.tv_insurancephone);

		insurancePhone_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String phone = "tel:"+lList.get(position).getInsurance_number();
				callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
				ctx.startActivity(callIntent);
			}
		});
		

		// lInfo is an instance field overwritten on every bind, which is why the click handlers
		// read lList by position instead.
		lInfo = lList.get(position);
		city_Tv.setText(lInfo.getLocation());
		
		TextView loc = (TextView) convertView.findViewById(R.id.tv_location);

		loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = lList.get(position).getlocation_utl();
				System.out.println("-- Location Url --"+url);
				Uri gmmIntentUri = Uri.parse(url);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Restricting the Intent to the Google Maps package means no other map or browser
				// app is offered.
				mapIntent.setPackage("com.google.android.apps.maps");
				ctx.startActivity(mapIntent);
			}
		});
		
		loc.setText("Reach Us");
		
		GlobeToyotaConstants.open_Sans(ctx, city_Tv);
		
		GlobeToyotaConstants.open_Sans(ctx, salesPhone_Tv);
		
		GlobeToyotaConstants.open_Sans(ctx, servicePhone_Tv);

		GlobeToyotaConstants.open_Sans(ctx, insurancePhone_Tv);

		GlobeToyotaConstants.open_Sans(ctx, loc);
					
		// The check is against the four-letter string "null", not a Java null. A number "12345"
		// shows as "Sales 12345", and "null" shows as "Sales :NA".
		if(!lInfo.getSales_number().equals("null"))
		{
		salesPhone_Tv.setText("Sales "+lInfo.getSales_number());
		}
		else
		{
			salesPhone_Tv.setText("Sales :"+"NA");
		}	
		
		if(!lInfo.getService_number().equals("null"))
		{
		servicePhone_Tv.setText("Service :"+lInfo.getService_number());
		}
		else
		{
			servicePhone_Tv.setText("Service :"+"NA");

		}	
	
		if(!lInfo.getInsurance_number().equals("null"))
		{
			insurancePhone_Tv.setText("Insurance :"+lInfo.getInsurance_number());
		}
		else
		{
			insurancePhone_Tv.setText("Insurance :"+"NA");
		}
		return convertView;
	}

}
