package com.Talribex.globetoyota;

import android.support.v4.app.Fragment;

// PLACEHOLDER: to be written
public class GlobePrivilageActivity extends Fragment {
}
