package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Talribex.globetoyota.adapter.GlobeprivilageAdapter;
import com.Talribex.pojo.Transaction;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Page of the card screen: the saved card's transactions, loaded from the card server.
 */
public class GlobePrivilageActivity extends Fragment {
    RecyclerView transaction_Rv;
    GlobeprivilageAdapter adapter;
    /**
     * Created with the fragment and handed to the adapter, so it must be changed in place rather
     * than replaced, or the adapter would keep showing the old list.
     */
    ArrayList<Transaction> transactionList = new ArrayList<Transaction>();
    SharedPreferences cardprefs;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_globe_privilage, container, false);
        // A Fragment is not a Context, so the host activity is kept here and used for the
        // preferences, the dialog, the connectivity check and the alerts.
        activity = getActivity();
        // The request is sent with whatever get_cardNo returns from this file. A card number is
        // stored there only after a successful lookup in CardNumberEnterActivity.
        cardprefs = activity.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        transaction_Rv = (RecyclerView) v.findViewById(R.id.rv_transaction);
        transaction_Rv.setLayoutManager(new LinearLayoutManager(activity));
        // The rows start TransactionCompleteView from this context, so it must be the activity.
        adapter = new GlobeprivilageAdapter(activity, transactionList);
        transaction_Rv.setAdapter(adapter);
        // Started on every onCreateView, so recreating the view reloads the transactions. The
        // clear() below keeps rows from appearing twice.
        new GetTransactions(sharedprefrence.get_cardNo(cardprefs)).execute();
        return v;
    }

    /**
     * Fetches the card from the card server and lists its transactions.
     */
    private class GetTransactions extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        Webservices web;
        String wresult;
        boolean online = false;
        String cardNo;

        GetTransactions(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // The user cannot dismiss the full-screen dialog, which stays until onPostExecute
            // cancels it.
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(activity)) {
                    online = true;
                    // This is the same call CardNumberEnterActivity makes for a card-number
                    // lookup, so the reply uses the same "status" and "message" form as well as
                    // carrying "transactions".
                    wresult = web.globe_previlage(GlobeToyotaConstants.server(CardNumberEnterActivity.CARD_URL), cardNo,
                            CardNumberEnterActivity.MERCHANT_ID, CardNumberEnterActivity.ACCESS_KEY);
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (!online) {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", activity, activity);
                return;
            }
            String message = "Something went wrong .Please Try again latter";
            try {
                JSONObject object = new JSONObject(result);
                if (object.getString("status").equals("success")) {
                    JSONArray js = object.getJSONArray("transactions");
                    // The list is cleared only after a successful status, so a failed reload
                    // leaves the rows already shown.
                    transactionList.clear();
                    // A missing key in any entry throws into the catch. Entries added before it
                    // stay in the list, but notifyDataSetChanged is skipped and the default
                    // message is shown instead.
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject jso = js.getJSONObject(i);
                        Transaction info = new Transaction();
                        info.set_transactionType(jso.getString("transactionType"));
                        info.set_paidAmount(jso.getString("paidAmount"));
                        info.set_createdAt(jso.getString("createdAt"));
                        info.set_invoiceNo(jso.getString("invoiceNo"));
                        info.set_dealerCode(jso.getString("dealerCode"));
                        info.set_balanceAmount(jso.getString("balanceAmount"));
                        info.set_awardPoint(jso.getString("awardPoint"));
                        transactionList.add(info);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Used when status is not "success". optString keeps the default if the reply has
                // no "message".
                message = object.optString("message", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobeToyotaConstants.showAlert("Alert", message, activity, activity);
        }
    }
}
