/*
 * Shows the saved privilege card number above a pager built from a single title. The number is
 * read from the same login preferences file that LoginActivity writes. The toolbar's back arrow
 * simply finishes the activity.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.Talribex.globetoyota.adapter.MainPagerAdapter;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;

/**
 * The privilege card: the saved card number and a pager with the card's transactions.
 */
public class Privilege_Crad_Activity extends AppCompatActivity {
    Context ctx = this;
    Activity activity = this;
    Toolbar toolbar;
    TextView cardlabel_Tv, cardnumber_Tv;
    ViewPager pager;
    MainPagerAdapter adapter;
    /**
     * The only title handed to MainPagerAdapter.
     */
    CharSequence titles[] = {"Transactions"};
    SharedPreferences cardprefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_card);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once, here in onCreate, so a card number saved while this screen is open isn't
        // shown until it is reopened.
        cardprefs = ctx.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        cardlabel_Tv = (TextView) findViewById(R.id.tv_cardlabel);
        cardnumber_Tv = (TextView) findViewById(R.id.tv_cardnumber);
        GlobeToyotaConstants.open_Sans(ctx, cardlabel_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, cardnumber_Tv);
        // Bold for the number and regular for its label, matching the label/value styling of the
        // other forms.
        cardnumber_Tv.setText(sharedprefrence.get_cardNo(cardprefs));

        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MainPagerAdapter(getSupportFragmentManager(), titles, 1);
        pager.setAdapter(adapter);
    }
}
