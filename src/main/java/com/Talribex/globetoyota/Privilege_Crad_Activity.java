package com.Talribex.globetoyota;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class Privilege_Crad_Activity extends AppCompatActivity {
}
