package com.Talribex.weatherapp;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER: to be written
public class WeatherActivity extends AppCompatActivity {
}
