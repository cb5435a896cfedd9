/*
 * Shows the car care offer in the shared offer layout and, when the request row is tapped, opens
 * ServiceDetailMoreInfoActivity with an extra naming this screen. The screen keeps no state beyond
 * its views. onCreate binds the views and sets the text, and onClick is the only way onward.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

/**
 * Car care offer page: tap "Request More Info" to ask for a call back about detailing services. The request itself is sent by ServiceDetailMoreInfoActivity.
 */
public class CarDetailingServiceActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctx = this;
    Activity activity = this;
    Toolbar toolbarcarcare;
    TextView heading_Tv, offer_Tv, moreInfo_Tv;
    LinearLayout requestmoreinfo_Ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_offer is the same layout the finance offer screen uses, so the heading and body
        // text are set in code below rather than coming from the layout.
        setContentView(R.layout.activity_offer);
        toolbarcarcare = (Toolbar) findViewById(R.id.tooloffer);
        setSupportActionBar(toolbarcarcare);
        toolbarcarcare.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        // The back arrow only finishes this screen, returning to whatever started it.
        toolbarcarcare.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        heading_Tv = (TextView) findViewById(R.id.tv_heading);
        offer_Tv = (TextView) findViewById(R.id.tv_offer);
        moreInfo_Tv = (TextView) findViewById(R.id.tv_moreinfo);
        requestmoreinfo_Ll = (LinearLayout) findViewById(R.id.ll_requestmoreinfo);
        // Only the request row gets this listener, so onClick never sees another view id.
        requestmoreinfo_Ll.setOnClickListener(this);

        heading_Tv.setText("Car Care");
        offer_Tv.setText("Keep your car looking new: interior and exterior detailing, paint protection, anti-rust coating and underbody treatment by trained technicians at our service centres.");

        GlobeToyotaConstants.open_SansBold(ctx, heading_Tv);
        GlobeToyotaConstants.open_Sans(ctx, offer_Tv);
        GlobeToyotaConstants.open_Sans(ctx, moreInfo_Tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_requestmoreinfo:
                // This screen is not finished here, so going back from the more-info screen lands
                // on the offer again.
                Intent i = new Intent(ctx, ServiceDetailMoreInfoActivity.class);
                Bundle b = new Bundle();
                // Tells the more-info screen which request to send.
                b.putString(GlobeToyotaConstants.ACTIVITYTYPE, "CarDetailingServiceActivity");
                i.putExtras(b);
                startActivity(i);
                break;
        }
    }
}
