/*
 * Shows a four-column grid of the pictures listed in the crosshair_images array; what a tap does
 * is left to CrosshairAdapter.
 */
package com.dorrevik.crosshair;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crosshair.adapter.CrosshairAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the crosshair pictures; a tap on position p picks size p + 80.
 */
public class PremiumActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        List<Integer> images = new ArrayList<>();
        // Only resource ids are read, with 0 for an entry that isn't a resource. The typed array
        // is recycled right after the loop, so it must not be used past that point.
        TypedArray pictures = getResources().obtainTypedArray(R.array.crosshair_images);
        for (int i = 0; i < pictures.length(); i++) {
            images.add(pictures.getResourceId(i, 0));
        }
        pictures.recycle();

        RecyclerView grid = findViewById(R.id.crosshairGrid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(new CrosshairAdapter(this, images));
    }
}
