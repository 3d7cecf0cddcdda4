/*
 * Launcher activity that only inflates activity_main; the tests find MainFragment in it under
 * R.id.mainFragment.
 */
package com.dorrevik.crosshair;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher: its layout holds MainFragment.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
