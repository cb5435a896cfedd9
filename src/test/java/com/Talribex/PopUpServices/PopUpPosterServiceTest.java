/*
 * Checks the poster alarm flow under Robolectric against the stub server. The broadcaster starts
 * CheckingNotification, which fetches posters in the background, starts one PopUpPoster per new
 * poster, stores the badge count and date, and stops itself. Running it again starts nothing, and
 * with no network nothing starts at all. Each test relies on StubServer.start() resetting the
 * server first.
 */
package com.Talribex.PopUpServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PopUpPosterServiceTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // start() resets the server's stored state, so every poster counts as new at the start of
        // each test.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void alarmOpensOnePosterPerNewPosterOnce() throws Exception {
        // The broadcaster is called directly with an empty intent; only the service it starts is
        // checked here.
        new CheckingNotificationBroadcaster().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckingNotification.class.getName(), started.getComponent().getClassName());

        // Built with the very intent the broadcaster started, so the service sees the same extras.
        ServiceController<CheckingNotification> service = Robolectric.buildService(CheckingNotification.class, started).create();
        service.startCommand(0, 1);
        final List<Intent> posters = new ArrayList<>();
        // The starts arrive from background work; getNextStartedActivity removes each intent, so
        // they are collected while the looper is pumped until there are two.
        StubServer.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) posters.add(next);
            return posters.size() == 2;
        });
        // The service stops itself once its work is done.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // TreeMap sorts by name, so the assertion does not depend on start order: "Year-end offer"
        // comes before "monsoon_checkup" because upper-case letters sort before lower-case ones.
        Map<String, String> shown = new TreeMap<>();
        Map<String, Intent> byName = new TreeMap<>();
        for (Intent poster : posters) {
            assertEquals(PopUpPoster.class.getName(), poster.getComponent().getClassName());
            shown.put(poster.getStringExtra("name"), poster.getStringExtra("poster"));
            byName.put(poster.getStringExtra("name"), poster);
        }
        assertEquals("{Year-end offer=" + StubServer.BASE + "/images/year-end-offer.png, monsoon_checkup="
                + StubServer.BASE + "/images/alert1.png}", shown.toString());
        SharedPreferences login = app.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        // The badge equals the number of posters opened, two.
        assertEquals(2, sharedprefrence.get_badge(login));
        // Only the shape of the stored date is checked, four-digit year to seconds.
        assertTrue(sharedprefrence.get_notifiy_date(login).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // the poster screen shows the heading and the image, resized to (width - 100, height - 250)
        RuntimeEnvironment.setQualifiers("w400dp-h800dp");
        // The qualifiers are set before the activity is built, so it lays out on a 400 by 800 dp
        // screen.
        PopUpPoster screen = Robolectric.buildActivity(PopUpPoster.class, byName.get("Year-end offer")).setup().get();
        assertEquals("Year-end offer", ((TextView) screen.findViewById(R.id.heading)).getText().toString());
        ImageView image = (ImageView) screen.findViewById(R.id.psoter);
        StubServer.await(() -> { // Picasso hands out its results in batches, 200 ms apart on the app's clock
            // Each round moves the app's clock 50 ms, so a batch due 200 ms later shows up after
            // about four rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
        // 400 - 100 = 300 and 800 - 250 = 550, the size the poster is resized to.
        assertEquals("300x550", image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());

        // Same intent, no reset: both posters were already seen, so no screen opens and the badge
        // stays 2.
        CheckingNotification again = Robolectric.buildService(CheckingNotification.class, started).create().startCommand(0, 2).get();
        StubServer.await(() -> shadowOf(again).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, sharedprefrence.get_badge(login));
    }

    @Test
    public void offlineStartsNothing() throws Exception {
        // With no active network the broadcaster starts no service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new CheckingNotificationBroadcaster().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        // Even started directly, without an intent, the service still stops itself.
        CheckingNotification service = Robolectric.buildService(CheckingNotification.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Real time for any background thread to start a screen, so a late start would still be
        // caught by the check below.
        Thread.sleep(300);
        StubServer.await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
