/*
 * Binds one transaction row of a RecyclerView and opens a detail screen when the row is tapped.
 * The constructor looks up the row's child views, passes three of its text views to
 * GlobeToyotaConstants.open_Sans, and keeps the list and context it was given. onClick reads the
 * Transaction at the row's current position from that list and sends its seven string fields as
 * extras to TransactionCompleteView.
 */
package com.Talribex.globetoyota.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Talribex.globetoyota.TransactionCompleteView;
import com.Talribex.pojo.Transaction;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

import java.util.ArrayList;

/**
 * ViewHolder for a row in the transaction list; tapping a row opens the transaction details
 */
public class ViewHolderTransacion  extends RecyclerView.ViewHolder implements View.OnClickListener {
    View views;
    public TextView title_Tv,amount_Tv,tra_time,invoice;
    public ImageView imgview;
    public LinearLayout linarlayout;
    /**
     * onClick indexes this list by row position, so its order must match the rows shown; a
     * position past its end would throw.
     */
    ArrayList<Transaction> menuListvie;
    Context ctx;

    public ViewHolderTransacion(View v,Context context,ArrayList<Transaction> menuList) {
        super(v);
        views=v;
        menuListvie=menuList;
        // The whole row view is the click target, so a tap anywhere in the row reaches onClick.
        views.setOnClickListener(this);
        title_Tv=(TextView)v.findViewById(R.id.transactiontype);
        amount_Tv=(TextView)v.findViewById(R.id.transactionamount);
        imgview=(ImageView)v.findViewById(R.id.img);
        tra_time=(TextView)v.findViewById(R.id.transactiontime);
        invoice=(TextView)v.findViewById(R.id.transactioninvoice);
        linarlayout=v.findViewById(R.id.tarnsactionlayout);
        GlobeToyotaConstants.open_Sans(context,tra_time);
        GlobeToyotaConstants.open_Sans(context,title_Tv);
        GlobeToyotaConstants.open_Sans(context,amount_Tv);
        // Kept for onClick, which needs a Context both to build the Intent and to start the
        // activity.
        ctx=context;
    }

    @Override
    public void onClick(View v) {
        int pos=getPosition();
        // -1 while the row is being removed or laid out; the tap is then ignored.
        if(pos==RecyclerView.NO_POSITION){
            return;
        }
        Transaction minfo=menuListvie.get(pos);
        // The detail screen gets these values only under the keys below, so any code reading them
        // must use the same names.
        Intent data=new Intent(ctx,TransactionCompleteView.class);
        data.putExtra("t_type",minfo.get_transactionType());
        data.putExtra("p_amount",minfo.get_paidAmount());
        data.putExtra("in_id",minfo.get_invoiceNo());
        data.putExtra("date",minfo.get_createdAt());
        data.putExtra("d_code",minfo.get_dealerCode());
        data.putExtra("b_amount",minfo.get_balanceAmount());
        data.putExtra("awd_point",minfo.get_awardPoint());

        ctx.startActivity(data);
    }

}
