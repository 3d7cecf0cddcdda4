/*
 * Robolectric tests of the two pickers opened from the main screen: the premium grid and the
 * classic settings screen. Each test opens its picker through the main screen's button and takes
 * the started intent from the shadow application. It then acts on the picker and checks the static
 * CrosshairState and ClassicActivity.options left behind.
 */
package com.dorrevik.crosshair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.crosshair.CrosshairState;
import app.crosshair.MainFragment;
import app.crosshair.adapter.CrosshairAdapter;

import com.dorrevik.crosshair.service.MainService;
import com.dorrevik.crosshair.service.PremiumService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Robolectric records a started activity without launching it, so the caller builds the picker
     * from the returned intent.
     */
    private Intent open(View button) {
        button.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void premiumGridPicksThePictureForAPosition() {
        Intent intent = open(MainScreenTest.showMainScreen().premiumButton);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.crosshairGrid);
        CrosshairAdapter adapter = (CrosshairAdapter) grid.getAdapter();
        assertEquals(54, adapter.getItemCount());
        // Position 0 holds x80 and 53 holds x133, matching size 80 + p at both ends. Position 21
        // holds a21, the same picture PremiumService shows for 101 = 80 + 21.
        assertEquals(R.drawable.x80, (int) adapter.crosshairImages.get(0));
        assertEquals(R.drawable.a21, (int) adapter.crosshairImages.get(21));
        assertEquals(R.drawable.x133, (int) adapter.crosshairImages.get(53));

        // Without a window the grid lays out nothing by itself, so it is measured and laid out by
        // hand to create the holder for position 5.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Position 5 picks 80 + 5 = 85. The pick also stops both overlay services, MainService
        // first, and closes the grid.
        assertEquals(85, CrosshairState.size);
        assertTrue(CrosshairState.selectionMade);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PremiumService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void classicPickStartsTheClassicOverlay() {
        MainFragment main = MainScreenTest.showMainScreen();
        ClassicActivity classic = Robolectric.buildActivity(ClassicActivity.class, open(main.classicButton)).setup().get();
        ((SeekBar) classic.findViewById(R.id.sizeBar)).setProgress(30);
        // The dot and white buttons are children 1 and 2 of their groups, which Done stores as
        // style and mode.
        classic.findViewById(R.id.styleDot).performClick();
        classic.findViewById(R.id.modeWhite).performClick();
        classic.findViewById(R.id.doneButton).performClick();
        assertEquals(30, CrosshairState.size);
        assertEquals(1, ClassicActivity.options.style);
        assertEquals(2, ClassicActivity.options.mode);
        assertTrue(classic.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Unlike the start in MainScreenTest, which starts PremiumService, Start after this
        // classic pick starts MainService.
        main.startButton.performClick();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
