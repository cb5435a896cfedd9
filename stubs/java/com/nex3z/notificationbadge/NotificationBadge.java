/*
 * Writes the count into the view's text; zero makes it INVISIBLE, which still keeps its layout
 * space.
 */
package com.nex3z.notificationbadge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the notification-badge library's view, which no registry here serves: a text view
 * that shows the number it is given, and hides itself for zero.
 */
public class NotificationBadge extends TextView {

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
        setVisibility(number == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
