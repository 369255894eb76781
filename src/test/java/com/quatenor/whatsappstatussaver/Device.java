/*
 * Simulates the device around the app under Robolectric, working through shadows of the running
 * application. statuses() mounts external storage and creates the statuses folder, status() writes
 * a file into it, installWhatsApp() registers the messenger package, and grantStorage() or
 * allowStorage() give write access. Tests call the seeding methods before they build an activity.
 * allowStorage() comes after the build, to answer a prompt the activity has already issued, and
 * idle() then runs the work that answer posted to the main looper.
 */
package com.quatenor.whatsappstatussaver;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device and the user around the app under Robolectric: mounted storage, the messenger
 * app, its statuses folder and the answer to the storage prompt. Used by the tests and the start.
 */
class Device {

    static File statuses() {
        // The mounted state is set before the directory is built so that storage is reported as
        // mounted. mkdirs leaves existing files in place, so calling this again is harmless.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the bytes into a file of that name in the statuses folder and replaces any earlier
     * file with the same name; each call also remounts storage through statuses().
     */
    static File status(String name, byte[] content) throws IOException {
        File file = new File(statuses(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    static void installWhatsApp() {
        // A bare PackageInfo is enough for the shadow package manager to list the package; both
        // package names are set to the same value.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /** Taps Allow on the permission prompt that the activity shows; returns what it asked for, or null. */
    static String[] allowStorage(Activity activity) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        // Returns null when nothing was started for a result, or when the started intent is a
        // plain launch and not the permission request; the started intent is taken off the queue
        // either way.
        if (prompt == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.intent.getAction())) {
            return null;
        }
        String[] permissions = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The grant comes before the callback so that a permission check inside
        // onRequestPermissionsResult already sees write access.
        grantStorage();
        // The prompt's own request code is passed back so the activity can match the result to the
        // request that asked.
        activity.onRequestPermissionsResult(prompt.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        return permissions;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
