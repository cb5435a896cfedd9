package com.Talribex.globetoyota;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Needs launch extras holding "status" and "number". A missing status reads as 0 and shows as
 * sent. Other values show nothing before finish.
 */
public class SmsStatus extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();

		// Get the SMS status from the launch intent.

		int status = bundle.getInt("status");

		// Get the contact number from the launch intent.

		String number = bundle.getString("number");

		// If status is 0, the SMS was successfully sent.

		if (status == 0)
			Toast.makeText(getBaseContext(), "Message successfully Sent to " + number, Toast.LENGTH_SHORT).show();


		    // If status is 1, the SMS was successfully delivered.
		else if (status == 1)
			Toast.makeText(getBaseContext(), "Message successfully Delivered to " + number, Toast.LENGTH_SHORT).show();

		// End this activity.

		finish();

	}
}
