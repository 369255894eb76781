/*
 * Tests the photo and video viewers. Each opens on one item of a list passed in the intent and
 * moves along the list by starting a new viewer at the next or previous position. open() builds a
 * viewer from a list and a position, and photos() and videos() turn status files into the list's
 * items. videos() also registers each path with the shadow media player so it can prepare. The
 * action tests tap the viewer's satellite menu through StatusGridTest.tapMenu. They check sharing,
 * saving to the StatusSaver folder, the wallpaper, deletion and the interstitial behind the
 * full-screen flag.
 */
package com.quatenor.whatsappstatussaver;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Encodes a small solid bitmap as PNG, giving real image bytes that Glide can decode.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static <T extends Activity> T open(Class<T> viewer, ArrayList<?> items, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);
        // The list goes under filepath and the index under position; putExtra takes the ArrayList
        // as Serializable, so its items must be serializable too.
        intent.putExtra("filepath", items);
        intent.putExtra("position", position);
        T activity = Robolectric.buildActivity(viewer, intent).setup().get();
        Device.idle();
        return activity;
    }

    private static ArrayList<StatusItem> photos(File... files) {
        ArrayList<StatusItem> items = new ArrayList<>();
        for (File f : files) {
            StatusItem item = new StatusItem();
            item.setPath(f.getAbsolutePath());
            items.add(item);
        }
        return items;
    }

    private static ArrayList<VideoItem> videos(File... files) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (File f : files) {
            VideoItem item = new VideoItem();
            item.setPath(f.getAbsolutePath());
            // Registers a 4000 ms duration with no preparation delay under the same path the
            // player is given; the duration check in the playback test depends on this value.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getPath()),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
            items.add(item);
        }
        return items;
    }

    private static Drawable loaded(ImageView image) throws InterruptedException {
        // Glide fades from the placeholder to the decoded photo.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(50);
            Device.idle();
        }
        // Layer 1 of the transition is the one being faded to, the decoded photo.
        return ((TransitionDrawable) image.getDrawable()).getDrawable(1);
    }

    /**
     * Takes the next started intent off the queue; it throws a NullPointerException when nothing
     * was started.
     */
    private static String startedClass(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tapMenu(Activity viewer, int index) {
        StatusGridTest.tapMenu(viewer.getWindow().getDecorView(), index);
    }

    /** Plays the device's media scanner, which answers each scan with the file's Uri. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    @After
    public void defaultFlags() {
        // These tests change only the full-screen flag, so only that flag is reset.
        AdFlags.fullscreenAdEnabled = "NO";
    }

    @Test
    public void photoViewerShowsThePhotoAndMovesAlongTheList() throws Exception {
        ArrayList<StatusItem> items = photos(Device.status("a.png", png()), Device.status("b.png", png()));
        // At position 0 the previous button must be hidden; next starts a viewer at 1 and finishes
        // this one.
        ImageViewPager first = open(ImageViewPager.class, items, 0);
        assertTrue(loaded((ImageView) first.findViewById(R.id.image)) instanceof GlideBitmapDrawable);
        assertEquals(View.GONE, first.findViewById(R.id.previos).getVisibility());
        first.findViewById(R.id.next).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(first.isFinishing());

        ImageViewPager last = open(ImageViewPager.class, items, 1);
        assertEquals(View.GONE, last.findViewById(R.id.next).getVisibility());
        last.findViewById(R.id.previos).performClick();
        assertEquals(0, shadowOf(last).getNextStartedActivity().getIntExtra("position", -1));
        // Back from the viewer must lead to MainActivity, not to the previous viewer.
        last.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedClass(last));
    }

    @Test
    public void photoActions() throws Exception {
        File photo = Device.status("a.png", png());
        ImageViewPager viewer = open(ImageViewPager.class, photos(photo), 0);
        // Waits for the decoded photo before any menu action runs.
        loaded((ImageView) viewer.findViewById(R.id.image));

        // The checks below fix the menu order for photos: 0 share, 1 save, 2 wallpaper, 3 delete.
        tapMenu(viewer, 0);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        tapMenu(viewer, 1);
        // Saving copies the file under the same name into StatusSaver on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "StatusSaver/a.png").exists());
        assertEquals("Saved Photo To Gallery", ShadowToast.getTextOfLatestToast());

        tapMenu(viewer, 2);
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper Set Successfully!", ShadowToast.getTextOfLatestToast());

        tapMenu(viewer, 3);
        // Delete removes the status file itself and returns to MainActivity, so the save at index
        // 1 afterwards must report the missing photo.
        assertFalse(photo.exists());
        assertEquals(MainActivity.class.getName(), startedClass(viewer));

        tapMenu(viewer, 1);
        assertEquals("Save Photo To Gallery Failed. Photo Missing...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveLoadsAndShowsTheInterstitialWhenTheFlagSaysYes() throws Exception {
        // With the flag Yes, saving must leave the interstitial's a() returning true and write one
        // log line under its tag.
        AdFlags.fullscreenAdEnabled = "Yes";
        ImageViewPager viewer = open(ImageViewPager.class, photos(Device.status("a.png", png())), 0);
        tapMenu(viewer, 1);
        assertTrue(viewer.interstitialAd.a());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void videoViewerPlaysTheTappedVideoAndMovesAlongTheList() throws Exception {
        // The one-byte files only need to exist; the shadow player uses the media info registered
        // in videos().
        ArrayList<VideoItem> items = videos(Device.status("a.mp4", new byte[]{1}), Device.status("b.mp4", new byte[]{2}));
        ImageViewPagerVideos first = open(ImageViewPagerVideos.class, items, 0);
        FullscreenVideoLayout video = first.findViewById(R.id.image);
        // The viewer must turn on autoplay and contain the library's play button and seek bar,
        // found by the ids in com.github.rtoshiro.view.video.R.
        assertTrue(video.isShouldAutoplay());
        assertNotNull(video.findViewById(com.github.rtoshiro.view.video.R.id.vcv_img_play));
        assertNotNull(video.findViewById(com.github.rtoshiro.view.video.R.id.vcv_seekbar));
        SurfaceView surface = null;
        // The surface is searched among the layout's direct children and handed to surfaceCreated
        // by hand, since the test must call it before playback can be checked.
        for (int i = 0; i < video.getChildCount(); i++) {
            if (video.getChildAt(i) instanceof SurfaceView) surface = (SurfaceView) video.getChildAt(i);
        }
        video.surfaceCreated(surface.getHolder());
        Device.idle();
        assertTrue(video.isPlaying());
        // The duration is the 4000 ms registered in videos().
        assertEquals(4000, video.getDuration());

        assertEquals(View.GONE, first.findViewById(R.id.previos).getVisibility());
        first.findViewById(R.id.next).performClick();
        assertEquals(1, shadowOf(first).getNextStartedActivity().getIntExtra("position", -1));
        ImageViewPagerVideos last = open(ImageViewPagerVideos.class, items, 1);
        assertEquals(View.GONE, last.findViewById(R.id.next).getVisibility());
        last.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedClass(last));
    }

    @Test
    @Config(shadows = AnsweringMediaScanner.class)
    public void videoActions() throws Exception {
        // Three bytes, so the saved copy's length can be checked.
        File file = Device.status("a.mp4", new byte[]{1, 2, 3});
        ImageViewPagerVideos viewer = open(ImageViewPagerVideos.class, videos(file), 0);

        tapMenu(viewer, 0);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Save relies on the AnsweringMediaScanner shadow, and the copy must hold all 3 bytes.
        tapMenu(viewer, 1);
        assertEquals(3, new File(Environment.getExternalStorageDirectory(), "StatusSaver/a.mp4").length());
        assertEquals("Saved Video To Gallery", ShadowToast.getTextOfLatestToast());

        // For videos index 2 deletes, since their menu has no wallpaper item.
        tapMenu(viewer, 2);
        assertFalse(file.exists());
        assertEquals(MainActivity.class.getName(), startedClass(viewer));
    }
}
