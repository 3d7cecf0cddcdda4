package com.dorrevik.crosshair.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import app.crosshair.CrosshairState;

import com.dorrevik.crosshair.ClassicActivity;

/**
 * Foreground service that draws the classic crosshair chosen in ClassicActivity.
 */
public class MainService extends BaseService implements View.OnClickListener {

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public CrosshairView crosshairView;

    @Override
    public void onDestroy() {
        if (windowManager != null && crosshairView != null) {
            windowManager.removeView(crosshairView);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification(2);
        // a repeated start replaces the crosshair that is showing
        if (windowManager != null && crosshairView != null) {
            windowManager.removeView(crosshairView);
        }

        // the extras share one hidden key, so the choice is read where MainFragment reads it
        crosshairView = new CrosshairView(this, dpToPx(CrosshairState.size), dpToPx(2),
                ClassicActivity.options.style, ClassicActivity.options.mode);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        windowManager = getSystemService(WindowManager.class);
        windowManager.addView(crosshairView, layoutParams);
        return START_STICKY;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Draws a cross (style 0), a dot (1) or a circle (2) in red (mode 0), green (1) or white (2).
     */
    public static class CrosshairView extends View {
        private static final int[] COLORS = {Color.RED, Color.GREEN, Color.WHITE};

        public final int side;
        public final int style;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CrosshairView(Context context, int sizePx, int strokePx, int style, int mode) {
            super(context);
            // the stroke on both sides keeps size 0 visible
            this.side = sizePx + 2 * strokePx;
            this.style = style;
            paint.setColor(COLORS[mode]);
            paint.setStrokeWidth(strokePx);
            paint.setStyle(style == 2 ? Paint.Style.STROKE : Paint.Style.FILL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(side, side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float center = side / 2f;
            if (style == 0) {
                canvas.drawLine(0, center, side, center, paint);
                canvas.drawLine(center, 0, center, side, paint);
            } else {
                canvas.drawCircle(center, center, center - (style == 2 ? paint.getStrokeWidth() : 0), paint);
            }
        }
    }
}
