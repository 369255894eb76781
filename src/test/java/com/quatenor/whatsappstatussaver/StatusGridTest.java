/*
 * Exercises the two status grids inside MainActivity. It covers which files each grid lists, the
 * header shown for an empty folder, the storage prompt, the share, rate and how-to items of the
 * satellite menu, and the banner controlled by AdFlags. Each test seeds the folder and permissions
 * through Device. startMain() then builds MainActivity, and fragment() picks a grid by type from
 * the support fragment manager. tapMenu is also used by the viewer tests, and defaultFlags()
 * resets the static flags after each test.
 */
package com.quatenor.whatsappstatussaver;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusGridTest {

    /**
     * Set by startMain(); fragment() reads from it, so startMain() must run first.
     */
    private MainActivity main;

    /**
     * Always installs the messenger app but leaves storage to the caller, so each test chooses
     * between a granted start and a prompt.
     */
    private MainActivity startMain() {
        Device.installWhatsApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle();
        return main;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test, naming the fragment type it looked for, rather than returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the satellite menu of a grid and taps its item at the given index. */
    static void tapMenu(View root, int index) {
        SatelliteMenu menu = root.findViewById(R.id.menu);
        // The last child is clicked first to open the menu, then the child at index, so index
        // counts from the first child.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        menu.getChildAt(index).performClick();
        Device.idle();
    }

    @After
    public void defaultFlags() {
        AdFlags.bannerAdEnabled = "No";
        AdFlags.fullscreenAdEnabled = "NO";
    }

    @Test
    public void photoGridListsPicturesAndVideoGridListsMp4() throws Exception {
        // Two pictures and one mp4: the photo grid must hold 2 items and the video grid 1.
        Device.status("a.jpg", new byte[]{1});
        Device.status("b.png", new byte[]{2});
        Device.status("c.mp4", new byte[]{3});
        Device.grantStorage();
        startMain();
        GridView photos = fragment(StatusPhotoFragment.class).gridView;
        assertEquals(2, photos.getAdapter().getCount());
        assertFalse(((StatusItem) photos.getAdapter().getItem(0)).getPath().endsWith(".mp4"));
        GridView videos = fragment(StatusVideosFragment.class).statusGrid;
        assertEquals(1, videos.getAdapter().getCount());
        assertTrue(((VideoItem) videos.getAdapter().getItem(0)).getPath().endsWith("c.mp4"));
        // Another adapter for another list leaves these grids' lists alone.
        new ImageAdapter(main, new java.util.ArrayList<StatusItem>());
        new VideoAdapter(main, new java.util.ArrayList<VideoItem>());
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());

        // Tapping position 1 must start the photo viewer at that position and finish MainActivity.
        photos.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewPager.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyFolderShowsHeaderInPlaceOfGrid() {
        // The folder exists but holds nothing, so the photo fragment must show its header and hide
        // its grid.
        Device.statuses();
        Device.grantStorage();
        startMain();
        StatusPhotoFragment photos = fragment(StatusPhotoFragment.class);
        assertEquals(View.VISIBLE, photos.headerLogo.getVisibility());
        assertEquals(View.GONE, photos.gridView.getVisibility());
    }

    @Test
    public void storagePromptAndGrants() throws Exception {
        Device.status("c.mp4", new byte[]{3});
        // Denied once before: the grids ask again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        startMain();
        // The photo grid's prompt shows (the video grid's is cancelled while it is open).
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, Device.allowStorage(main));
        // After Allow, the next started activity must be MainActivity itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // In the second part storage is denied, and a video grid is hosted alone in a plain
        // FragmentActivity. It has no adapter until the prompt is answered, and afterwards it
        // lists the one mp4.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // A bare host keeps MainActivity out of the flow; FragmentActivity passes the permission
        // result on to the fragment that asked.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StatusVideosFragment videos = new StatusVideosFragment();
        // commitNow attaches the fragment at once, so its view exists for the next check.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        assertEquals(null, videos.statusGrid.getAdapter());
        Device.allowStorage(host);
        assertEquals(1, videos.statusGrid.getAdapter().getCount());
    }

    @Test
    public void gridMenusShareRateAndHowTo() {
        Device.statuses();
        Device.grantStorage();
        startMain();
        // Both grids must offer the same three menu items, checked in turn.
        for (Fragment grid : new Fragment[]{fragment(StatusPhotoFragment.class), fragment(StatusVideosFragment.class)}) {
            tapMenu(grid.getView(), 0);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the share intent, whose text must carry the app's store id.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", share.getType());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.quatenor.whatsappstatussaver"));

            tapMenu(grid.getView(), 1);
            assertEquals("market://details?id=com.quatenor.whatsappstatussaver",
                    shadowOf(main).getNextStartedActivity().getDataString());

            tapMenu(grid.getView(), 2);
            // The third item shows a dialog, and its ok button must close it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.ok).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void bannerOnlyWhenTheFlagSaysYes() {
        Device.statuses();
        Device.grantStorage();
        startMain();
        // With the flag at No, the banner holder is empty and gone.
        LinearLayout noAd = fragment(StatusPhotoFragment.class).getView().findViewById(R.id.linear_add);
        assertEquals(0, noAd.getChildCount());
        assertEquals(View.GONE, noAd.getVisibility());

        // The flag is set before a second startMain(), so the new grid's holder must hold an
        // AdView and be visible.
        AdFlags.bannerAdEnabled = "Yes";
        startMain();
        LinearLayout ad = fragment(StatusPhotoFragment.class).getView().findViewById(R.id.linear_add);
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
