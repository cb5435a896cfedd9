/*
 * Checks the home screen's bell and the alerts list against the stub server. A stored badge of 2
 * shows on the bell, a click clears it and opens AlertsActivity, the list loads two rows in server
 * order, and a row click opens PopUpPoster with that row's image and heading.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.PopUpServices.PopUpPoster;
import com.Talribex.StubServer;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.nex3z.notificationbadge.NotificationBadge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void bellShowsCountOpensAlertsAndRowOpensPoster() throws Exception {
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences(sharedpref.LOGIN_PREFERENCES, 0);
        // Seeded before HomeActivity is built, so the badge reads 2 during setup.
        sharedprefrence.set_badge(login, 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotificationBadge badge = (NotificationBadge) home.findViewById(R.id.badge);
        assertEquals("2", badge.getText().toString());

        // The click both opens AlertsActivity and sets the stored badge to 0.
        home.findViewById(R.id.acc).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, sharedprefrence.get_badge(login));
        // INVISIBLE, not GONE: the badge is hidden but keeps its space.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) alerts.findViewById(R.id.mlistview);
        // Rows appear only after the background fetch and a layout pass on the main looper, so
        // await polls the child count.
        StubServer.await(() -> list.getChildCount() == 2);
        // Row order follows the order of the server's answer.
        assertEquals("Service camp", text(list.getChildAt(0), R.id.discription));
        assertEquals("New model launch", text(list.getChildAt(1), R.id.discription));

        list.getChildAt(1).performClick();
        Intent poster = shadowOf(alerts).getNextStartedActivity();
        assertEquals(PopUpPoster.class.getName(), poster.getComponent().getClassName());
        // The image URL starts with BASE, so it is loaded from the stub server too.
        assertEquals(StubServer.BASE + "/images/vehicle3.png", poster.getStringExtra("poster"));
        PopUpPoster popUp = Robolectric.buildActivity(PopUpPoster.class, poster).setup().get();
        // The heading is looked up through the decor view of the poster screen.
        assertEquals("New model launch", text(popUp.getWindow().getDecorView(), R.id.heading));
    }

    /**
     * Throws if the id is missing under parent or is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
