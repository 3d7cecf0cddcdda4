/*
 * Robolectric tests of the two overlay services. PremiumService shows a picture chosen by an int
 * extra, and MainService draws the classic crosshair from CrosshairState and
 * ClassicActivity.options. Each test checks that the view is added to the window manager with a
 * foreground notification. It also checks that a second start removes the earlier view and that
 * destroy removes the current one.
 */
package com.dorrevik.crosshair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import app.crosshair.CrosshairState;
import app.crosshair.Strings;

import com.dorrevik.crosshair.service.MainService;
import com.dorrevik.crosshair.service.PremiumService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Sends the number under the same int extra the main screen fills, then creates the service
     * and starts it once with start id 1.
     */
    private ServiceController<PremiumService> startPremium(int number) {
        Intent intent = new Intent(app, PremiumService.class).putExtra(Strings.decrypt(""), number);
        return Robolectric.buildService(PremiumService.class, intent).create().startCommand(0, 1);
    }

    /**
     * An overlay counts as shown while Robolectric's window manager holds that exact view
     * instance.
     */
    private static boolean shown(View view) {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        return windows.getViews().contains(view);
    }

    @Test
    public void premiumServiceShowsItsPictureInTheForeground() {
        ServiceController<PremiumService> controller = startPremium(85);
        PremiumService service = controller.get();
        // 85 has its own drawable, x85; 101 in the next test has none and falls back to a21.
        assertEquals(R.drawable.x85, shadowOf(service.iconView.getDrawable()).getCreatedFromResId());
        assertTrue(shown(service.overlayView));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.bg_message), shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens MainActivity in a new task that clears any old one, with
        // no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());

        View first = service.overlayView;
        // A second start removes the first overlay, and destroy removes the one shown at that
        // time.
        controller.startCommand(0, 2);
        assertFalse(shown(first));
        controller.destroy();
        assertFalse(shown(service.overlayView));
    }

    @Test
    public void premiumServiceShowsA21ForANumberWithoutItsOwnPicture() {
        PremiumService service = startPremium(101).get();
        assertEquals(R.drawable.a21, shadowOf(service.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mainServiceDrawsTheClassicPickAndRemovesIt() {
        // Style 2 and mode 1 give a stroked green paint, and size 0 still measures dpToPx(4) wide.
        CrosshairState.size = 0;
        ClassicActivity.options.style = 2;
        ClassicActivity.options.mode = 1;
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        MainService service = controller.get();
        MainService.CrosshairView view = service.crosshairView;
        assertTrue(shown(view));
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        assertEquals(2, view.style);
        assertEquals(Color.GREEN, view.paint.getColor());
        assertEquals(Paint.Style.STROKE, view.paint.getStyle());
        // measure(0, 0) passes UNSPECIFIED specs, so the width comes from the view's own sizing
        // alone.
        view.measure(0, 0);
        assertEquals(service.dpToPx(4), view.getMeasuredWidth());

        controller.startCommand(0, 2);
        assertFalse(shown(view));
        controller.destroy();
        assertFalse(shown(service.crosshairView));
    }
}
