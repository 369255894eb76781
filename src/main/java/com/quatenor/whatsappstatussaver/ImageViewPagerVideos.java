/*
 * Full-screen player for one video out of a list passed in by the launching intent, with a radial
 * menu to share it, copy it to the StatusSaver folder or delete it. onCreate reads the position
 * and list, gives the file path to a FullscreenVideoLayout set to autoplay and wires previous and
 * next buttons that reopen this same activity at the neighbouring index. Sharing first scans the
 * file to obtain a content URI; saving copies the file and rescans the target folder. Back and a
 * successful delete return to MainActivity, and ads load only when the AdFlags switches read
 * "Yes".
 */
package com.quatenor.whatsappstatussaver;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerVideos extends AppCompatActivity {

    /**
     * Needs setActivity before the video URI is set; onCreate keeps that order.
     */
    FullscreenVideoLayout videoView;
    /**
     * Index into items of the playing entry, read once from the intent; every menu action and both
     * navigation buttons use it.
     */
    int position;
    ImageView previousButton;
    ImageView nextButton;

    ArrayList<VideoItem> items = new ArrayList<VideoItem>();
    int count = 0;

    /**
     * Filled by saveVideo with the StatusSaver listing for the media scanner.
     */
    File[] files;

    InterstitialAd interstitialAd;

    /**
     * Scans the item's file first and builds the send intent only inside the scan callback,
     * because the URI attached as the stream is the one the scanner returns. The chooser therefore
     * opens asynchronously, after the scan finishes.
     */
    private void shareVideo() {


        MediaScannerConnection.scanFile(ImageViewPagerVideos.this,
                new String[]{items.get(position).getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("video/*");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "StatusVideo");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, "StatusVideo");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(sharingIntent, "Share Via..."));
                    }
                });



    }

    /**
     * Copies the current video file into StatusSaver on external storage under the same name, then
     * hands every file in that folder to the media scanner. An interstitial is requested first
     * when the ad flag is "Yes"; it shows later from its listener and does not hold up the copy.
     */
    private void saveVideo() {

        if (AdFlags.fullscreenAdEnabled.equals("Yes")){
            try {
                //loading and showing Interstitial Ad
                loadInterstitialAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }







        File video = new File(items.get(position).getPath()); // video file
        File dir = Environment .getExternalStorageDirectory();
        File myDir = new File(dir.getAbsolutePath()+"/StatusSaver");
        if(!myDir.exists()){
            // If the folder cannot be created, opening the output stream throws
            // FileNotFoundException, caught by the IOException handler.
            myDir.mkdirs();
        }
        // For /a/b/VID-1.mp4 the last segment VID-1.mp4 becomes the target name; an existing file
        // of that name is overwritten.
        String[] filename = items.get(position).getPath().split("/");
        String filename1 = filename[filename.length -1];
        File myFile = new File(myDir + "/" + filename1);

        try {
            // A missing source only shows a toast; the folder scan below still runs.
            if (video.exists()) {

                // Both streams close when the copy ends, also when it fails.
                try (InputStream in = new FileInputStream(video); // Read video file as input stream
                     OutputStream out = new FileOutputStream(myFile)) { // Output stream
                    // 1 KB chunks; read returns -1 at end of stream, which stops the loop.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len); // Write video file to destination folder
                    }
                }

                Toast.makeText(ImageViewPagerVideos.this, "Saved Video To Gallery",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ImageViewPagerVideos.this, "Save Video To Gallery Failed. Video Missing...",
                        Toast.LENGTH_SHORT).show();
            }

            // scan the saved files so they show up in the gallery
            files = new File(Environment.getExternalStorageDirectory().getPath() + "/StatusSaver/").listFiles();

            // A null listing makes this loop throw NullPointerException, which the first catch
            // logs.
            for (int i = 0; i < files.length; i++) {
                // Every file in the folder is rescanned, not only the one just copied.
                new MediaScanClient(ImageViewPagerVideos.this, files[i]);
            }



        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // The copy failed: its partial file is removed and the user is told.
            e.printStackTrace();
            myFile.delete();
            Toast.makeText(ImageViewPagerVideos.this, "Save Video To Gallery Failed.",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a successful delete leaves the screen, reopening MainActivity; otherwise the player
     * stays and the outcome is only printed to stdout.
     */
    private void deleteVideo() {

        File file = new File(items.get(position).getPath());
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("Video Deleted");

                //refreshing image list
                Intent mainIntent = new Intent(ImageViewPagerVideos.this, MainActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
                ImageViewPagerVideos.this.startActivity(mainIntent, bndlanimation);
                ImageViewPagerVideos.this.finish();

            } else {
                System.out.println("Video Not Deleted");
            }
        }


    }

    /**
     * One scan per instance: connect on construction, scan once connected, disconnect when the
     * scan completes.
     */
    public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private File file;

        public MediaScanClient(Context context, File file) {
            this.file = file;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {

            scanner.scanFile(file.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            scanner.disconnect();
        }
    }

    /**
     * Builds and loads a new interstitial with the FULLSCREEN unit id on each call; its listener's
     * a callback calls showInterstitialAd.
     */
    void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.FULLSCREEN));
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest);

        // Set an AdListener for the interstitial ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                showInterstitialAd();
            }
        });
    }

    /**
     * Does nothing while interstitialAd is null or its a check returns false.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Back opens MainActivity with the slide animation and finishes this screen instead of popping
     * to whatever started it.
     */
    @Override
    public void onBackPressed() {

        Intent mainIntent = new Intent(ImageViewPagerVideos.this, MainActivity.class);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
        ImageViewPagerVideos.this.startActivity(mainIntent, bndlanimation);
        ImageViewPagerVideos.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_itemvideo);

        if (AdFlags.bannerAdEnabled.equals("Yes")){
            try{
                //displaying Google AdMob Banner
                final AdView AdView = new AdView(this);
                AdView.setAdSize(AdSize.g);
                AdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                final AdRequest adRequest = new AdRequest.Builder().a();
                final LinearLayout adContainer = (LinearLayout) findViewById(R.id.linear_add);
                adContainer.addView(AdView);
                // Hidden after being added; only the listener's a callback shows it. A failure
                // here is logged and onCreate continues.
                adContainer.setVisibility(View.GONE);

                // Set an AdListener for the AdView
                AdView.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        //showing the ad view
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void b() {
                        super.b();
                    }
                });

                // Start loading the ad
                AdView.loadAd(adRequest);

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView text2 = (TextView) toolbar.findViewById(R.id.text2);
        text2.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);




        // The "filepath" extra is the whole VideoItem list; it is forwarded unchanged by the
        // navigation buttons with position moved by one.
        position = getIntent().getExtras().getInt("position");
        items = (ArrayList<VideoItem>) getIntent().getSerializableExtra("filepath");


        videoView = (FullscreenVideoLayout) findViewById(R.id.image);
        videoView.setActivity(ImageViewPagerVideos.this);


        // The stored path is parsed directly, so the URI has no scheme; an IOException from
        // setVideoURI is only logged.
        Uri vidUri = Uri.parse(items.get(position).getPath());

        try {
            videoView.setVideoURI(vidUri);
        } catch (IOException e) {
            e.printStackTrace();
        }


        videoView.setShouldAutoplay(true);

        count = items.size();

        previousButton = (ImageView) findViewById(R.id.previos);
        // With 3 videos, previous is hidden at position 0 and next at position 2; one video hides
        // both.
        if(position==0)
            previousButton.setVisibility(View.GONE);
        else {
            previousButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Starts a new copy of this activity at position - 1 and finishes the
                            // current one; the next button does the same with position + 1 and the
                            // second animation pair.
                            Intent mainIntent = new Intent(ImageViewPagerVideos.this, ImageViewPagerVideos.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
                            mainIntent.putExtra("position", position-1);
                            mainIntent.putExtra("filepath", items);
                            ImageViewPagerVideos.this.startActivity(mainIntent, bndlanimation);

                            ImageViewPagerVideos.this.finish();

                        }
                    });
        }

        nextButton = (ImageView) findViewById(R.id.next);
        if(count-1==position)
            nextButton.setVisibility(View.GONE);
        else {
            nextButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent mainIntent = new Intent(ImageViewPagerVideos.this, ImageViewPagerVideos.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right2,R.anim.right_to_left2).toBundle();
                            mainIntent.putExtra("position", position+1);
                            mainIntent.putExtra("filepath", items);
                            ImageViewPagerVideos.this.startActivity(mainIntent, bndlanimation);

                            ImageViewPagerVideos.this.finish();

                        }
                    });
        }

        final SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu);
        // Shadows the items field from here on; the listeners above still use the VideoItem field.
        List<SatelliteMenuItem> items =
                new ArrayList<SatelliteMenuItem>();

        items.add(new SatelliteMenuItem(2, R.drawable.icon_share_set));
        items.add(new SatelliteMenuItem(3, R.drawable.icon_save_set));
        // Only three entries here, so id 4 means delete in this screen while in the image viewer
        // it means wallpaper.
        items.add(new SatelliteMenuItem(4, R.drawable.icon_delete_set));

        menu.addItems(items);
        menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

            @Override
            public void eventOccured(int id) {
                switch (id){
                    case 2:
                        shareVideo();
                        break;

                    case 3:
                        saveVideo();
                        break;

                    case 4:
                        deleteVideo();
                        break;
                }
            }

        });

    }
}
