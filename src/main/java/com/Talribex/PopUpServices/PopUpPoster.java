/*
 * Shows one poster in a window sized just under the screen: the "name" extra becomes the heading
 * and the "poster" extra is loaded by Picasso into the image view. The floating dismiss button
 * closes it.
 */
package com.Talribex.PopUpServices;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Talribex.lazyloader.ImageLoader;
import com.Melneren.Globe.R;
import com.squareup.picasso.Picasso;

public class PopUpPoster extends Activity {
    Context ctx=this;
    ImageView poster;
    ImageLoader loadimage;
    TextView poster_head;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poster);


        poster= (ImageView)findViewById(R.id.psoter);
        poster_head=(TextView)findViewById(R.id.heading);
        loadimage = new ImageLoader(ctx);
        // shownotification always sets "name"; "poster" is absent when image_path was empty,
        // because split drops the trailing empty piece, and getString then returns null.
        Bundle extras = getIntent().getExtras();
        String p_name = extras.getString("name");
        String poster_imgae=extras.getString("poster");
        poster_head.setText(p_name);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
       // On a 1080 by 1920 screen this gives w 980 and h 1670, so the image is 70 pixels narrower
       // and 100 pixels shorter than the window set below.
       int h=  height-250;
     int w=   width-100;
        System.out.println("--Image url -- "+poster_imgae);
        // resize without centerCrop or centerInside scales the bitmap to exactly w by h.
        Picasso.with(ctx)
                .load(poster_imgae)
                .resize(w,h)


                        .into(poster);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height - 150;
        params.width = width - 30;
        getWindow().setAttributes(params);

        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.dismiss);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
