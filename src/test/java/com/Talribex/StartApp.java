/*
 * Follows the app's own launch chain under Robolectric against the stub server, printing output
 * instead of asserting. Each screen is built with the intent that started it and given time for
 * its background work; the loop ends at the first screen that starts no other screen. print then
 * walks that screen's view tree depth first.
 */
package com.Talribex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: launches the app from its launcher activity, as Android would, follows
 * the screens it starts on its own, and prints the screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Points the app at the stub server before any screen is built, so every request goes
        // there.
        StubServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Melneren.Globe");
        Activity activity = null;
        while (intent != null) {
            // The class comes from the intent's component; asSubclass throws if it is not an
            // Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("started " + screen.getSimpleName());
            // The sleep gives background requests real time to finish, and await then runs what
            // they posted to the main looper.
            Thread.sleep(1500);
            StubServer.await(() -> true);
            // Only the first screen started is followed; getNextStartedActivity removes it from
            // the queue.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print their text too; the indent is always two
        // spaces, whatever the depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
