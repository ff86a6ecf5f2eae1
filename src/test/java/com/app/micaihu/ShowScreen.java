/*
 * Builds one screen from system properties, runs it against the local server and prints what a
 * user would see, then replays the given taps. show turns the properties into an Intent and a list
 * of view ids. settle runs the looper, prints the window, any showing dialog and the latest toast,
 * and follows a started screen by calling itself. After each tap the activity is replaced by what
 * settle returns, so later taps go to whichever screen is on top.
 */
package com.app.micaihu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.view.lunch.LunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Not a test: the README's way to start a screen on the phone (Robolectric) against the local server and print
 * what it shows. {@code mvn -q test -Dtest=ShowScreen -Dscreen=<activity class> -Dextras=k=v;k=int:1;k=list:a|b
 * -Dtap=<view id>,... -Dlogin=<seed uid>}; a view id not on the screen is looked up in its open dialog; "{server}" in a value stands for the server's address. A screen that starts another is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
    @Test
    public void show() throws Exception {
        String base = TestSupport.server().baseUrl();
        // Login happens before the screen is built, so it starts as that user.
        if (System.getProperty("login") != null) {
            TestSupport.login(System.getProperty("login"));
        }
        // With no "screen" property LunchActivity is shown; a class that is not an Activity makes
        // asSubclass throw.
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen", LunchActivity.class.getName()))
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Pieces are split on ';' and empty ones are skipped, which also covers the empty default.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.isEmpty()) {
                continue;
            }
            // Every piece needs an '='; the key is the text before the first one.
            String key = extra.substring(0, extra.indexOf('='));
            // The value is everything after the first '=', so it may hold more: "url={server}/a=b"
            // gives key url and value base + "/a=b".
            String value = extra.substring(extra.indexOf('=') + 1).replace("{server}", base);
            // The prefix picks the extra's type: "int:1" gives the int 1, "list:a|b" gives the
            // list [a, b], and anything without a known prefix is kept as a String.
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else if (value.startsWith("list:")) {
                intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.substring(5).split("\\|"))));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = settle(Robolectric.buildActivity(screen, intent).setup().get());
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("-- tap " + tap);
            // Tap names are resource id names looked up in the app's package; an unknown name
            // yields 0, which finds no view.
            int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
            View view = activity.findViewById(id);
            (view != null ? view : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
            activity = settle(activity);
        }
    }

    /** Lets the screen load, prints it, and follows a screen it starts. */
    private Activity settle(Activity activity) throws InterruptedException {
        // Thirty rounds of 100ms looper time with 50ms of real sleep give about 3s of screen time
        // and 1.5s of wall time, letting background requests post their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Resetting keeps the same toast from being printed again after the next tap.
            ShadowToast.reset();
        }
        // getNextStartedActivity consumes the intent; an intent with no component (an implicit
        // one) is not followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        Class<? extends Activity> started;
        try {
            started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("started: " + next);
            return activity;
        }
        // Recursion follows a chain of screens until one starts nothing more.
        return settle(Robolectric.buildActivity(started, next).setup().get());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Multi-line text is printed on one line with " / " between its lines.
            System.out.println(((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
