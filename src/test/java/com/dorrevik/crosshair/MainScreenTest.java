/*
 * Robolectric tests of MainFragment inside MainActivity. They cover app startup, the Start button
 * with and without overlay permission, Stop and Close, and the fragment's reaction to an overlay
 * service starting. Two helpers name the two screen states the fragment switches between by view
 * visibility, and AppState.reset undoes each test's static changes.
 */
package com.dorrevik.crosshair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.crosshair.MainFragment;
import app.crosshair.Strings;
import app.crosshair.ads.AdsManager;
import billing.BillingManager;

import com.dorrevik.crosshair.service.MainService;
import com.dorrevik.crosshair.service.PremiumService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Static so PickersTest can reuse it; the fragment is looked up by R.id.mainFragment after the
     * activity's full setup.
     */
    static MainFragment showMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }

    private static void assertStartScreen(MainFragment fragment) {
        assertEquals(View.VISIBLE, fragment.startButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.animationView.getVisibility());
        assertEquals(View.GONE, fragment.stopButton.getVisibility());
        assertEquals(View.GONE, fragment.closeButton.getVisibility());
    }

    /**
     * While running, the animation is INVISIBLE rather than GONE, so it keeps its place in the
     * layout.
     */
    private static void assertRunningScreen(MainFragment fragment) {
        assertEquals(View.GONE, fragment.startButton.getVisibility());
        assertEquals(View.INVISIBLE, fragment.animationView.getVisibility());
        assertEquals(View.VISIBLE, fragment.stopButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.closeButton.getVisibility());
    }

    @Test
    public void appStartsAdsAndBillingAndShowsTheMainScreen() {
        assertSame(app, MainApp.getInstance());
        // MainApp.onCreate has run before the test body, so ads are initialized, MainApp's
        // listener is set and the store connection is ready.
        assertTrue(AdsManager.getInstance().initialized.get());
        BillingManager billing = BillingManager.getInstance(MainApp.getInstance());
        assertNotNull(billing.purchaseListener);
        assertTrue(billing.billingClient.isReady());

        MainFragment fragment = showMainScreen();
        assertStartScreen(fragment);
    }

    @Test
    public void startWithoutPermissionAsksForIt() {
        MainFragment fragment = showMainScreen();
        // Robolectric reports overlay permission as off unless a test turns it on, so Start shows
        // a dialog instead of starting a service.
        fragment.startButton.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yesText).performClick();
        assertFalse(dialog.isShowing());
        // Yes closes the dialog and asks for the permission with an activity started for result,
        // whose data ends with the package name; no service starts meanwhile.
        Intent request = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse(Strings.decrypt("") + app.getPackageName()), request.getData());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startWithPermissionStartsThePremiumOverlayAndHintsOnce() {
        ShadowSettings.setCanDrawOverlays(true);
        MainFragment fragment = showMainScreen();
        fragment.startButton.performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PremiumService.class.getName(), service.getComponent().getClassName());
        // The fragment passes 200 under the same int extra that startPremium in
        // OverlayServicesTest sets.
        assertEquals(200, service.getIntExtra(Strings.decrypt(""), 0));
        assertEquals(app.getString(R.string.toast_hint), ShadowToast.getTextOfLatestToast());
        assertRunningScreen(fragment);

        // performClick runs the listener even though the button is now GONE; the toast count
        // staying at 1 shows the hint comes only once.
        fragment.startButton.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void stopStopsBothOverlaysAndCloseFinishes() {
        ShadowSettings.setCanDrawOverlays(true);
        MainFragment fragment = showMainScreen();
        fragment.startButton.performClick();
        // Empties the stopped-service queue first, so the two reads below see only what Stop
        // stops: MainService, then PremiumService.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the start itself stops what ran before
        }

        fragment.stopButton.performClick();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PremiumService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertStartScreen(fragment);

        fragment.closeButton.performClick();
        // Close finishes the host activity, not just the fragment.
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void aStartingOverlayServiceSwitchesTheScreen() {
        MainFragment gone = showMainScreen();
        // The first fragment is removed and a second one shown, so the test can check that the
        // service start reaches only the attached fragment.
        gone.getParentFragmentManager().beginTransaction().remove(gone).commitNow();
        MainFragment fragment = showMainScreen();
        Robolectric.buildService(PremiumService.class).create().startCommand(0, 1);
        // The switch is seen only after idling the main looper, so the service's start reaches the
        // fragment through posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertRunningScreen(fragment);
        assertStartScreen(gone);
    }
}
