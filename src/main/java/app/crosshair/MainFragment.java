/*
 * Runs the main screen that starts and stops the crosshair overlay service. onViewCreated first
 * looks up the views and builds the service and activity intents, then attaches the click handlers
 * and registers a local broadcast receiver, which onDestroyView removes. Pressing start picks a
 * size and checks the overlay permission. It then launches one of two services depending on
 * CrosshairState.size, or shows a dialog leading to the permission settings. Start, stop and the
 * receiver all switch the same four views between an idle layout and a running layout.
 */
package app.crosshair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrevik.crosshair.ClassicActivity;
import com.dorrevik.crosshair.PremiumActivity;
import com.dorrevik.crosshair.R;
import com.dorrevik.crosshair.service.MainService;
import com.dorrevik.crosshair.service.PremiumService;

public class MainFragment extends Fragment {

    /**
     * Request code handed to startActivityForResult when the overlay permission settings screen is
     * opened.
     */
    public static final int OVERLAY_PERMISSION_REQUEST = 2048;
    public ImageView stopButton;
    public ImageView startButton;
    public ImageView closeButton;
    public LottieAnimationView animationView;
    public LinearLayout classicButton;
    public LinearLayout premiumButton;
    /**
     * Built once in bindViews and reused both to start a service and to stop it, since stopService
     * matches by component.
     */
    public Intent mainServiceIntent;
    public Intent premiumServiceIntent;
    public AlertDialog.Builder dialogBuilder;
    /**
     * The start button sets this to true just before calling updateOverlay, which sees it, clears
     * it and stops both services, so every start press restarts the overlay from scratch.
     */
    public boolean serviceRunning;
    public Intent premiumActivityIntent;
    public Intent classicActivityIntent;

    /**
     * Switches the UI to the running layout when the local broadcast arrives; it reads the view
     * fields, so it relies on bindViews having run before it is registered.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore if arguments are null
            if ((context == null) || (intent == null)) {
                return;
            }

            stopButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            animationView.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(R.layout.frag_main, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in bindListeners so the receiver stops firing once the views
        // are gone; requireActivity throws if the fragment is already detached.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(stateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: bindListeners dereferences the buttons that bindViews finds and would
        // throw NullPointerException if run first.
        bindViews(view);
        bindListeners(view);
    }

    private void bindViews(View view) {
        startButton = view.findViewById(R.id.startButton);
        stopButton = view.findViewById(R.id.stopButton);
        closeButton = view.findViewById(R.id.closeButton);
        animationView = view.findViewById(R.id.animationView);
        classicButton = view.findViewById(R.id.classicButton);
        premiumButton = view.findViewById(R.id.premiumButton);

        mainServiceIntent = new Intent(getActivity(), MainService.class);
        premiumServiceIntent = new Intent(getActivity(), PremiumService.class);
        premiumActivityIntent = new Intent(getActivity(), PremiumActivity.class);
        classicActivityIntent = new Intent(getActivity(), ClassicActivity.class);
    }

    private void bindListeners(View view) {
        // Local registration, so only broadcasts sent through LocalBroadcastManager within this
        // process reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stateReceiver, new IntentFilter(Strings.decrypt("")));

        classicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(classicActivityIntent);
            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(premiumActivityIntent);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceRunning = true;

                // only if no selection was made set default value
                if (CrosshairState.size == 500) {
                    CrosshairState.size = 200;
                }

                updateOverlay();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops whichever service is running, then restores the idle layout: start button
                // and animation shown, stop and close hidden.
                stopServices();

                closeButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.VISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * When user clicks in the startButton we check for overlay permission
     */
    public void updateOverlay() {
        // Without draw-over-other-apps permission no service is started; the else branch asks for
        // the permission instead.
        if (Settings.canDrawOverlays(getActivity())) {
            // If something is running we stop it first
            if (serviceRunning) {
                serviceRunning = false;
                stopServices();
            }

            // The hint toast appears once per process, since the flag is static and nothing here
            // sets it back to true.
            if (CrosshairState.showHint) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.toast_hint), Toast.LENGTH_SHORT).show();
                CrosshairState.showHint = false;
            }

            // Inclusive range: size 50 goes to MainService, while 51 or any negative value goes to
            // PremiumService. An adapter pick such as position 3 gives 83, which also goes to
            // PremiumService.
            if (CrosshairState.size >= 0 && CrosshairState.size <= 50) {
                // For sizes up to 50 we use MainService
                // If intent is not null we are safe to start the service
                if (mainServiceIntent != null) {
                    // Only MainService receives the style and mode from ClassicActivity.options;
                    // PremiumService gets the size alone.
                    mainServiceIntent.putExtra(Strings.decrypt(""), CrosshairState.size);
                    mainServiceIntent.putExtra(Strings.decrypt(""), ClassicActivity.options.style);
                    mainServiceIntent.putExtra(Strings.decrypt(""), ClassicActivity.options.mode);
                    // From Android O onward the service must be started with
                    // startForegroundService, and it must then call startForeground within the
                    // system time limit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(mainServiceIntent);
                    } else {
                        getActivity().startService(mainServiceIntent);
                    }
                }
            } else {
                // If intent is not null we are safe to start the service
                if (premiumServiceIntent != null) {
                    premiumServiceIntent.putExtra(Strings.decrypt(""), CrosshairState.size);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(premiumServiceIntent);
                    } else {
                        getActivity().startService(premiumServiceIntent);
                    }
                }
            }

            // Shows the running layout, with the animation hidden, start gone and stop and close
            // visible, matching what the broadcast receiver does.
            if (animationView != null) {
                animationView.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without permission to draw overlays, show the permission dialog
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_permission, null);
            dialogBuilder = new AlertDialog.Builder(context).setView(dialogView);
            // show() returns the dialog, which is kept final so the yes listener can dismiss it.
            final AlertDialog dialog = dialogBuilder.show();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialogView.findViewById(R.id.yesText).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // The result comes back with OVERLAY_PERMISSION_REQUEST
                            Intent intent = new Intent(
                                    Strings.decrypt(""),
                                    Uri.parse(Strings.decrypt("") + getActivity().getPackageName())
                            );

                            startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                        }
                    }
            );
        }
    }

    /**
     * Stops both services unconditionally, so the caller need not know which one is running;
     * stopping a service that is not running has no effect.
     */
    private void stopServices() {
        if (mainServiceIntent != null) {
            getActivity().stopService(mainServiceIntent);
        }
        if (premiumServiceIntent != null) {
            getActivity().stopService(premiumServiceIntent);
        }
    }
}
