package com.Talribex.globetoyota;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class ImageUploadActivty extends AppCompatActivity {
}
