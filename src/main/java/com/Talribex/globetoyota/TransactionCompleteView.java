/*
 * Shows the details of a completed transaction, taking one string extra from the launching intent
 * for each TextView, with a toolbar back arrow that finishes the activity.
 */
package com.Talribex.globetoyota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.Melneren.Globe.R;

public class TransactionCompleteView extends AppCompatActivity {
   Bundle bun;
    TextView  et_invoice,et_awardpoint,et_blanceamount,et_paidamount,
            et_transtype,et_date,et_dealercode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_complete_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras are read before init() because init reads every field from bun. If the
        // activity is started without extras, getExtras returns null.
        bun=getIntent().getExtras();
        init();
    }
    private void init() {
        et_invoice=(TextView) findViewById(R.id.invoice_number);
        et_awardpoint=(TextView) findViewById(R.id.awrd_point);
        et_blanceamount=(TextView) findViewById(R.id.amount_paid);
        et_paidamount=(TextView) findViewById(R.id.paid_amount);
        et_transtype=(TextView) findViewById(R.id.trans_action);
        et_date=(TextView) findViewById(R.id.date);
        et_dealercode=(TextView) findViewById(R.id.dealear_code);

        // The key names here must match those the launching code puts into the bundle. A missing
        // key makes getString return null for that field.
        et_invoice.setText(bun.getString("in_id"));
        et_awardpoint.setText(bun.getString("awd_point"));
        et_blanceamount.setText(bun.getString("b_amount"));
        et_paidamount.setText(bun.getString("p_amount"));
        et_transtype.setText(bun.getString("t_type"));
        et_date.setText(bun.getString("date"));
        et_dealercode.setText(bun.getString("d_code"));
    }
}
