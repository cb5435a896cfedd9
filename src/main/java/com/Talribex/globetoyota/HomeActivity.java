/*
 * Builds the home screen: a two-column grid made from twelve menu entries, a weather icon, and an
 * alerts icon topped by a count badge. onCreate pairs each title in menuItem with the icon at the
 * same index in menuIcon and feeds the MenuInfo list to MenuAdapter. GridSpacingItemDecoration
 * spaces the grid. The badge count is read from the login preferences when the screen is created,
 * started and resumed, and tapping the alerts icon clears the stored count. A static reference to
 * the live instance lets slideInNextScreen set the slide-up transition right after another screen
 * is started.
 */
package com.Talribex.globetoyota;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.Talribex.globetoyota.adapter.MenuAdapter;
import com.Talribex.pojo.MenuInfo;
import com.Talribex.utils.SessionManger;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Talribex.weatherapp.WeatherActivity;
import com.Melneren.Globe.R;
import com.nex3z.notificationbadge.NotificationBadge;

import java.util.ArrayList;
import java.util.List;

/**
 * @category This is Home Screen Activity
 * <p/>
 * This Screen Contains user Actions Like
 * ---> Globe Privilege Club
 * ---> Globe Maps
 * ---> Car Service Request
 * ---> Ask For Test Drive
 * ---> Buy or Exchange Used Car
 * ---> Finance Your Car
 * ---> Toyota Insurance
 * ---> Car Care
 * ---> Feedback
 * ---> Contact Us
 * ---> SOS
 * ---> Update Your Information
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    RecyclerView item_Lv;
    Context ctx = this;
    NotificationBadge mBadge;


    MenuAdapter listAdapter;
    /**
     * Last badge count read from preferences; only a non-zero value is pushed to mBadge.
     */
    private int mCount = 0 ;
    ImageView caracee;
    sharedprefrence pref;
    SessionManger sessionmang;
    /**
     * Holds the most recently created instance so the static slideInNextScreen can reach it; it is
     * null until onCreate runs, and again once that instance is destroyed.
     */
    static HomeActivity activity;
    SharedPreferences prefrence;
    ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();
    private List<View> viewList = new ArrayList<View>();
    ImageView weather;

    /**
     * Tile titles, paired by index with menuIcon. Both arrays hold twelve entries and must stay
     * the same length, because the loop in onCreate indexes menuIcon using menuItem's length.
     */
    String menuItem[] = {
            "Globe Privilege Club",
            "Globe Maps",
            "Car Service Request",
            "Ask For Test Drive",
            "Buy or Exchange Used Car",
            "Finance Your Car",
            "Toyota Insurance",
            "Car Care",
            "Feedback And Rating",
            "Contact Us At",
            "SOS",
            "Update Your Information",
    };

    int menuIcon[] = {
            R.drawable.globetoyota,
            R.drawable.road_map,
            R.drawable.car_repair,
            R.drawable.test_drive,
            R.drawable.exchange_car,
            R.drawable.fianance_service,
            R.drawable.insurance,
            R.drawable.setting_ico,
            R.drawable.value_added,
            R.drawable.feedback,
            R.drawable.helpline,
            R.drawable.edit,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_home);
        // The badge count is read from these login preferences in onCreate, onStart and onResume.
        prefrence = ctx.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        // Plays slide_out_to_bottom for the screen being left as home appears; onResume repeats
        // the call, so returns to home get the same animation.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_bottom);
        // The SOS tiles and Contact Us place calls, which need CALL_PHONE granted at run time.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the permission dialog is asynchronous, so onCreate carries on
            // without waiting for the answer.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        caracee = (ImageView) findViewById(R.id.acc);
        caracee.setOnClickListener(this);

        item_Lv = (RecyclerView) findViewById(R.id.lv_item);
        mBadge = (NotificationBadge)findViewById(R.id.badge);
        listAdapter = new MenuAdapter(ctx, menuList);
        listAdapter.notifyDataSetChanged();

        sessionmang = new SessionManger(ctx);

        weather = (ImageView)findViewById(R.id.weat);
        weather.setOnClickListener(this);

        // Two columns; the 2 passed to the decoration below must match this span count, since its
        // spacing arithmetic assumes the same number of columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        item_Lv.setLayoutManager(mLayoutManager);
        // 3dp of spacing converted to pixels for this display, with the outer edges padded too.
        item_Lv.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(3), true));
        item_Lv.setItemAnimator(new DefaultItemAnimator());

        item_Lv.setAdapter(listAdapter);

        // Builds one MenuInfo per title, in menu order, taking the icon at the same index.
        for (int i = 0; i < menuItem.length; i++) {

            MenuInfo minfo = new MenuInfo();
            minfo.setTitle(menuItem[i]);
            minfo.setIcon(menuIcon[i]);
            menuList.add(minfo);
        }

        viewList = MenuAdapter.gettinglistview();
        // On creation the stored count is shown only when the session reports notifications, while
        // onStart and onResume, which follow right after, read it regardless. A zero count leaves
        // the badge untouched.
        if (sessionmang.isNotified()){
            mCount = sharedprefrence.get_badge(prefrence);
            if (mCount == 0){
                System.out.println(" -- count empty  -- "+ mCount);
            }else{
                System.out.println(" -- count  -- "+ mCount);
                mBadge.setNumber(mCount);
            }

        }
    }



    /**
     * Item offsets for an evenly spaced grid. With includeEdge, each column's left and right
     * shares add up so that the outer margins and the gaps between columns all equal spacing;
     * without it only the inner gaps get spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 9: column 0 gets left 9 and right 9/2 = 4
                // (integer division), and column 1 gets left 9 - 4 = 5 and right 9. Both outer
                // edges are 9 and the middle gap is 4 + 5 = 9.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every item gets a bottom one, so
                // rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: column 0 gets left 0 and right 9 - 4 = 5, and column
                // 1 gets left 4 and right 0. The inner gap is still 9 and the outer edges are
                // flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Here spacing goes above every row but the first, instead of below each row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Converts density-independent pixels to whole pixels for this display; for example, 3dp at
     * density 1.5 is 4.5, rounded to 5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_bottom);
             // Re-reads the stored count on each return. A non-zero count overwrites the badge,
             // but zero does not reset it, so onClick sets 0 itself.
             mCount = sharedprefrence.get_badge(prefrence);
        if (mCount == 0){
            System.out.println(" -- count empty  -- "+ mCount);
        }else{
            System.out.println(" -- count  -- "+ mCount);
            mBadge.setNumber(mCount);
        }
    }


    /**
     * Only sets the transition animation; the home screen stays. Call it right after startActivity
     * so the animation applies to that transition.
     */
    public static void slideInNextScreen() {
        // Needs a live instance: activity is null before onCreate and after onDestroy, and this
        // dereferences it.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
    }
    @Override
    public void onClick(View v) {
        // Weather and alerts open their screens with the slide-up animation; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.weat:
                startActivity(new Intent(ctx,WeatherActivity.class));
                slideInNextScreen();
                break;
            case R.id.acc:

                startActivity(new Intent(ctx,AlertsActivity.class));
                slideInNextScreen();
                // Clears the stored count as well as the displayed one, because onStart and
                // onResume re-read the badge from preferences when the user comes back.
                sharedprefrence.remove_badge(prefrence);
                mBadge.setNumber(0);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not wipe a newer one set by a later onCreate.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
                 // onStart runs just before onResume on each return, so the count is read twice
                 // per return, both times under the same rule that zero leaves the badge as it is.
                 mCount = sharedprefrence.get_badge(prefrence);
        if (mCount == 0){
            System.out.println(" -- count empty  -- "+ mCount);
        }else{
            System.out.println(" -- count  -- "+ mCount);
            mBadge.setNumber(mCount);
        }


    }
}
