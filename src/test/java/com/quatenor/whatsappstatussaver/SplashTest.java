/*
 * Tests SplashActivity's start. It fetches ad flags from a sheet URL, stores them in the static
 * AdFlags fields, and after about three seconds starts MainActivity and finishes. A local
 * SheetServer serves a CSV file, and the sheet.url property carries its address. waitFor moves
 * real and looper time together so the background fetch can land. AdFlags is static and shared by
 * all tests, so defaults() restores it and stops the server after each test.
 */
package com.quatenor.whatsappstatussaver;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import sheetserver.SheetServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private HttpServer server;

    @After
    public void defaults() {
        AdFlags.bannerAdEnabled = "No";
        AdFlags.fullscreenAdEnabled = "NO";
        System.clearProperty("sheet.url");
        if (server != null) server.stop(0);
    }

    private void serveSheet(String rows) throws Exception {
        File sheet = File.createTempFile("sheet", ".csv");
        Files.write(sheet.toPath(), rows.getBytes("UTF-8"));
        server = SheetServer.start(0, sheet.getPath());
        System.setProperty("sheet.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Lets real time pass for the background fetch, idling the main looper in step. */
    private static void waitFor(long millis) throws InterruptedException {
        // Steps of 50 ms, so waitFor(1000) takes twenty steps; the real sleep lets the fetch
        // thread run while the looper sees the same time pass.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void splashOpensMainAfterThreeSecondsWithFlagsFromTheSheet() throws Exception {
        // Of the two rows, the flags must come from the second: banner Yes, fullscreen No.
        serveSheet("No,No\nYes,No\n");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(1000);
        assertEquals("Yes", AdFlags.bannerAdEnabled);
        assertEquals("No", AdFlags.fullscreenAdEnabled);
        // At one second nothing has been started yet; after three seconds in total MainActivity
        // has been started and the splash is finishing.
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
        waitFor(2000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void offlineMakesNoFetch() throws Exception {
        serveSheet("Yes,Yes\n");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network reported inactive there is no fetch, so the flags keep their
        // reset values even though the sheet says Yes.
        shadowOf(cm).setDefaultNetworkActive(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(1000);
        assertEquals("No", AdFlags.bannerAdEnabled);
        assertEquals("NO", AdFlags.fullscreenAdEnabled);
    }

    private static String sheet(String rows) {
        // Wraps rows in the JSONP response shape that parseSheet reads, with an empty column list.
        return "setResponse({\"version\":\"0.6\",\"table\":{\"cols\":[],\"rows\":[" + rows + "]}});";
    }

    @Test
    public void parseSheetRules() {
        // Built with new and never attached, so parseSheet must run without any activity
        // lifecycle.
        SplashActivity splash = new SplashActivity();
        // Traced by the checks: a cell reading No gives No, and any other value, here maybe, gives
        // Yes.
        splash.parseSheet(sheet("{\"c\":[{\"v\":\"No\"},{\"v\":\"maybe\"}]}"));
        assertEquals("No", AdFlags.bannerAdEnabled);
        assertEquals("Yes", AdFlags.fullscreenAdEnabled);

        // A row with one cell ends the loop; the earlier row's flags stay.
        splash.parseSheet(sheet("{\"c\":[{\"v\":\"Yes\"},{\"v\":\"No\"}]},{\"c\":[{\"v\":\"No\"}]},{\"c\":[{\"v\":\"No\"},{\"v\":\"Yes\"}]}"));
        assertEquals("Yes", AdFlags.bannerAdEnabled);
        assertEquals("No", AdFlags.fullscreenAdEnabled);

        // Null input and a body that is not a sheet must not throw, and both leave the flags from
        // the previous call in place.
        splash.parseSheet(null);
        splash.parseSheet("<html>not a sheet</html>");
        assertEquals("Yes", AdFlags.bannerAdEnabled);
        assertEquals("No", AdFlags.fullscreenAdEnabled);
    }
}
