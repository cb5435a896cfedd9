/*
 * Shows a single-column list menu built from ten titles and ten icons, paired by index into
 * MenuInfo objects and handed to MenuAfterAdapter on a ListView. The only other behaviour is a
 * slide transition played each time the screen resumes.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.Talribex.globetoyota.adapter.MenuAfterAdapter;
import com.Talribex.pojo.MenuInfo;
import com.Melneren.Globe.R;

import java.util.ArrayList;

public class HomeActivityAfterRegistration extends Activity {



    ListView item_Lv;
    Context ctx = this;

    MenuAfterAdapter listAdapter;

    ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();

    String menuItem[] = {
            "Update Your Information",
            "Car Service Request",
            "Ask For Test Drive",
            "Buy or Exchange Used Car",
            "Finance Your Car",
            "Toyota Insurance",
            "Car Care",
            "Feedback And Rating",
            "Contact Us At",
            "SOS",
    };

    int menuIcon[] = {
            R.drawable.car_repair,
            R.drawable.car_repair,
            R.drawable.test_drive,
            R.drawable.exchange_car,
            R.drawable.fianance_service,
            R.drawable.insurance,
            R.drawable.setting_ico,
            R.drawable.value_added,
            R.drawable.feedback,
            R.drawable.helpline,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_after_registration);

        item_Lv = (ListView) findViewById(R.id.lv_item);

        // Pairs each title with the icon at the same index, so menuIcon must be at least as long
        // as menuItem.
        for (int i = 0; i < menuItem.length; i++) {

            MenuInfo minfo = new MenuInfo();
            minfo.setTitle(menuItem[i]);
            minfo.setIcon(menuIcon[i]);
            menuList.add(minfo);
        }

        listAdapter = new MenuAfterAdapter(ctx, menuList);
        item_Lv.setAdapter(listAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so both the first display and every return
        // play slide_left_in and slide_right_out.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
