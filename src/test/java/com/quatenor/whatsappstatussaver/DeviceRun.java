/*
 * Launches the app the way a launcher would, follows its chain of screens and prints each screen's
 * class, then the final view tree. It first copies the directory named by the statuses property
 * into the simulated statuses folder and installs the messenger app. Then it loops: build the
 * activity from the current intent, let about 3.5 seconds of both real and looper time pass,
 * answer any storage prompt, and take the next started intent as the next screen. The loop ends
 * when no in-app activity is started or after ten screens.
 */
package com.quatenor.whatsappstatussaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (see README): runs the app from its launcher intent as a device would and
 * prints what the screen shows. Options: -Dstatuses=DIR, -Dsheet.url=URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRun {

    @Test
    public void run() throws Exception {
        File statuses = Device.statuses();
        String from = System.getProperty("statuses");
        // Without -Dstatuses, or when the path is not a directory, listFiles gives null and
        // nothing is copied; subfolders are skipped by the isFile check.
        File[] files = from == null ? null : new File(from).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Files.copy without options throws if the target exists, so the statuses folder must
            // not already hold a file of the same name.
            if (files[i].isFile()) Files.copy(files[i].toPath(), new File(statuses, files[i].getName()).toPath());
        }
        Device.installWhatsApp();

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity screen = null;
        // The cap of ten stops the loop if two screens keep starting each other.
        for (int count = 0; next != null && count < 10; count++) {
            System.out.println("start: " + next.getComponent().getClassName());
            // The class is loaded by the name in the intent's component, so each intent must name
            // a concrete Activity subclass; setup() takes it through create, start and resume.
            screen = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Real time passes too, so a background fetch can answer within the splash time.
            for (int ms = 0; ms < 3500; ms += 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The prompt is answered after the wait, so a screen that asks for storage at start
            // gets its grant before its next started activity is read.
            String[] asked = Device.allowStorage(screen);
            if (asked != null) System.out.println("allowed: " + String.join(", ", asked));
            next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component or one aimed at another package, such as a chooser or a
            // store link, ends the chain instead of being built.
            if (next != null && (next.getComponent() == null || !pkg.equals(next.getComponent().getPackageName()))) {
                next = null;
            }
        }
        System.out.println("ad flags: banner " + AdFlags.bannerAdEnabled + ", fullscreen " + AdFlags.fullscreenAdEnabled);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Skips hidden views and views with no size. Because && binds tighter than ||, a view is
        // dropped only when both sides are zero, so a view 0 wide and 10 high is still printed.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 && view.getHeight() == 0) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids of 0 or below, such as View.NO_ID, get no label; an id that has no resource entry
        // name falls back to its number.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        // Text and item counts are added only when present, which gives lines such as GridView
        // #grid items: 3.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            line.append(" items: ").append(((AdapterView<?>) view).getAdapter().getCount());
        }
        System.out.println(line);
        // Children print two spaces deeper, and their own visibility check prunes hidden subtrees.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
