/*
 * Builds the main activity, prints the application and activity class names, then walks the
 * content view tree depth-first, printing one indented line per visible view.
 */
package com.dorrevik.crosshair;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (its host here) and prints what the main screen shows.
 * Not part of the test suite: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(MainApp.getInstance().getClass().getSimpleName() + " shows " + activity.getClass().getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no name; the others add their id's resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Only TextViews, buttons included since Button extends TextView, add their text in
        // quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level deeper adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
