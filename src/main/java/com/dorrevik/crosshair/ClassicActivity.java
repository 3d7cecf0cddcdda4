/*
 * Screen that edits the classic crosshair settings held in static state. It shows the current
 * size, style and mode when opened, and Done writes the picks back and finishes. Size and the
 * selection flag go to CrosshairState, while style and mode are radio-button child indexes in the
 * shared options object that other code reads later.
 */
package com.dorrevik.crosshair;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import app.crosshair.CrosshairState;

/**
 * Picks the classic crosshair: size 0..50, style (cross, dot, circle) and mode (red, green, white).
 */
public class ClassicActivity extends Activity {

    public static final Options options = new Options();

    public static class Options {
        public int style;
        public int mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic);

        final SeekBar sizeBar = findViewById(R.id.sizeBar);
        final RadioGroup styleGroup = findViewById(R.id.styleGroup);
        final RadioGroup modeGroup = findViewById(R.id.modeGroup);
        // A size over 50 isn't put on the bar, which then keeps its layout value; 85 from the
        // premium grid is one such case.
        if (CrosshairState.size <= 50) {
            sizeBar.setProgress(CrosshairState.size);
        }
        ((RadioButton) styleGroup.getChildAt(options.style)).setChecked(true);
        ((RadioButton) modeGroup.getChildAt(options.mode)).setChecked(true);

        findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrosshairState.size = sizeBar.getProgress();
                CrosshairState.selectionMade = true;
                // Stores each checked button's index among its group's children, the same index
                // used above to check it on open.
                options.style = styleGroup.indexOfChild(findViewById(styleGroup.getCheckedRadioButtonId()));
                options.mode = modeGroup.indexOfChild(findViewById(modeGroup.getCheckedRadioButtonId()));
                finish();
            }
        });
    }
}
