package com.dorrevik.crosshair.service;

import android.view.View;
import android.view.WindowManager;

public class MainService extends BaseService implements View.OnClickListener {

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    @Override
    public void onClick(View v) {
    }
}
