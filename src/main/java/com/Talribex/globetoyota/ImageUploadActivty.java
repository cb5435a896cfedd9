package com.Talribex.globetoyota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Melneren.Globe.R;

/**
 * Lets the user pick an image, which goes back to UsedCarActivity with result code 2 and its path
 * in "Imagepath", or a video, which is handed to Video_upload.
 */
public class ImageUploadActivty extends AppCompatActivity implements View.OnClickListener {
    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult; a
     * reply with any other code is ignored there.
     */
    static final int PICK_IMAGE = 1;
    static final int PICK_VIDEO = 3;
    Context ctx = this;
    Activity activity = this;
    Toolbar toolimageupload;
    Button pickImage_Bt, pickVideo_Bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        toolimageupload = (Toolbar) findViewById(R.id.toolimageupload);
        setSupportActionBar(toolimageupload);
        toolimageupload.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolimageupload.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pickImage_Bt = (Button) findViewById(R.id.btn_pickimage);
        pickImage_Bt.setOnClickListener(this);
        pickVideo_Bt = (Button) findViewById(R.id.btn_pickvideo);
        pickVideo_Bt.setOnClickListener(this);
        GlobeToyotaConstants.open_Sans(ctx, pickImage_Bt);
        GlobeToyotaConstants.open_Sans(ctx, pickVideo_Bt);
    }

    @Override
    public void onClick(View v) {
        // A single GET_CONTENT intent serves both buttons. Only its MIME type differs, which
        // limits the picker to images or to videos.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        switch (v.getId()) {
            case R.id.btn_pickimage:
                i.setType("image/*");
                startActivityForResult(i, PICK_IMAGE);
                break;
            case R.id.btn_pickvideo:
                i.setType("video/*");
                startActivityForResult(i, PICK_VIDEO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers the user backing out of the picker and pickers that return no Uri. In both cases
        // the screen stays open with no alert.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPath(data.getData());
        if (path == null) {
            // getPath gives null for a Uri that is neither file: nor content:, or a content item
            // with no DATA value.
            GlobeToyotaConstants.showAlert("Alert", "Please pick a file stored on the phone.", ctx, activity);
        } else if (requestCode == PICK_IMAGE) {
            // Result code 2 is used rather than RESULT_OK, so the caller has to test for 2 before
            // reading "Imagepath".
            setResult(2, new Intent().putExtra("Imagepath", path));
            finish();
        } else if (requestCode == PICK_VIDEO) {
            Intent n = new Intent(ctx, Video_upload.class);
            n.putExtra("videopath", path);
            n.putExtra("Type", "video");
            n.putExtra("act", "UsedCarActivity");
            startActivity(n);
            // Finishing after starting Video_upload keeps this screen off the back stack. The
            // video path goes along with the "Type" and "act" extras set above.
            finish();
        }
    }

    /**
     * The file path of a picked item: a file: Uri gives its own path, a content: Uri the DATA
     * column of the media store, anything else null.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equals(uri.getScheme())) {
            // The projection holds only DATA, so index 0 below is that column.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return path;
    }
}
