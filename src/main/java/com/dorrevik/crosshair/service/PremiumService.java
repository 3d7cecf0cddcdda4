package com.dorrevik.crosshair.service;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.crosshair.Strings;

import com.dorrevik.crosshair.R;

/**
 * Foreground service that shows an overlay image chosen by an intent extra.
 */
public class PremiumService extends BaseService implements View.OnClickListener {

    public final int style;

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View overlayView;
    public ImageView iconView;
    public boolean iconReady;

    public PremiumService() {
        style = 3;
    }

    private void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void onDestroy() {
        if (windowManager != null && overlayView != null) {
            windowManager.removeView(overlayView);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification(3);

        // a repeated start replaces the overlay that is showing
        if (windowManager != null && overlayView != null) {
            windowManager.removeView(overlayView);
        }

        // inflate the overlay layout
        overlayView = View.inflate(this, R.layout.layout_service, null);
        if (overlayView != null) {
            iconView = overlayView.findViewById(R.id.icon);

            int res;
            int size = intent != null ? intent.getIntExtra(Strings.decrypt(""), 200) : 200;
            switch (size) {
                case 80: res = R.drawable.x80; break;
                case 81: res = R.drawable.x81; break;
                case 82: res = R.drawable.x82; break;
                case 83: res = R.drawable.x83; break;
                case 84: res = R.drawable.x84; break;
                case 85: res = R.drawable.x85; break;
                case 86: res = R.drawable.x86; break;
                case 87: res = R.drawable.x87; break;
                case 88: res = R.drawable.x88; break;
                case 89: res = R.drawable.x89; break;
                case 90: res = R.drawable.x90; break;
                case 91: res = R.drawable.x91; break;
                case 92: res = R.drawable.x92; break;
                case 93: res = R.drawable.x93; break;
                case 94: res = R.drawable.x94; break;
                case 95: res = R.drawable.x95; break;
                case 96: res = R.drawable.x96; break;
                case 97: res = R.drawable.x97; break;
                case 98: res = R.drawable.x98; break;
                case 99: res = R.drawable.x99; break;
                case 100: res = R.drawable.x100; break;

                case 102: res = R.drawable.x102; break;
                case 103: res = R.drawable.x103; break;
                case 104: res = R.drawable.x104; break;
                case 105: res = R.drawable.x105; break;
                case 106: res = R.drawable.x106; break;
                case 107: res = R.drawable.x107; break;
                case 108: res = R.drawable.x108; break;
                case 109: res = R.drawable.x109; break;

                case 110: res = R.drawable.x110; break;
                case 111: res = R.drawable.x111; break;
                case 112: res = R.drawable.x112; break;
                case 113: res = R.drawable.x113; break;
                case 114: res = R.drawable.x114; break;
                case 115: res = R.drawable.x115; break;
                case 116: res = R.drawable.x116; break;
                case 117: res = R.drawable.x117; break;
                case 118: res = R.drawable.x118; break;
                case 119: res = R.drawable.x119; break;
                case 120: res = R.drawable.x120; break;
                case 121: res = R.drawable.x121; break;
                case 122: res = R.drawable.x122; break;
                case 123: res = R.drawable.x123; break;
                case 124: res = R.drawable.x124; break;
                case 125: res = R.drawable.x125; break;
                case 126: res = R.drawable.x126; break;
                case 127: res = R.drawable.x127; break;
                case 128: res = R.drawable.x128; break;
                case 129: res = R.drawable.x129; break;
                case 130: res = R.drawable.x130; break;
                case 131: res = R.drawable.x131; break;
                case 132: res = R.drawable.x132; break;
                case 133: res = R.drawable.x133; break;

                default: res = R.drawable.a21; break;
            }
            setIcon(res);

            // define LayoutParams for the customized top level overlay
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, // deprecated in target SDK 26+
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            if (!iconReady) {
                setupDefaults();
            }

            // add the overlay view
            windowManager = getSystemService(WindowManager.class);
            windowManager.addView(overlayView, layoutParams);

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return START_STICKY;
    }

    @Override
    public void onClick(View v) { }

    private void setupDefaults() {
    }
}
