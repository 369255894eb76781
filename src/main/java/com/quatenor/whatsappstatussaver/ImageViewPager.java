/*
 * Full-screen viewer for one image out of a list of status items passed in by the launching
 * intent, with a radial menu to share it, copy it to the StatusSaver folder, set it as wallpaper
 * or delete it. onCreate reads the position and list, loads the image with Glide and wires
 * previous and next buttons that reopen this same activity at the neighbouring index and finish
 * the current one. Sharing and the wallpaper work from the ImageView's drawing cache, while saving
 * and deleting use the item's file path. Back and a successful delete both return to MainActivity
 * with a slide animation. Ads are requested only when the AdFlags switches read "Yes".
 */
package com.quatenor.whatsappstatussaver;

import android.app.ActivityOptions;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ImageViewPager extends AppCompatActivity {

    /**
     * Target of Glide in onCreate; shareImage and setAsWallpaper read its drawing cache, so they
     * act on what is displayed rather than on the file.
     */
    ImageView mainImage;
    /**
     * Index into items of the shown entry, read once from the intent extras; every menu action and
     * both navigation buttons use it.
     */
    int position;
    ImageView previousButton;
    ImageView nextButton;

    /**
     * Filled by saveImage with the StatusSaver folder listing so each entry can be handed to the
     * media scanner.
     */
    File[] files;

    /**
     * Replaced in onCreate by the list from the intent, so this empty list is only a default.
     */
    ArrayList<StatusItem> items = new ArrayList<StatusItem>();
    /**
     * Size of items; the next button is hidden when position equals count - 1.
     */
    int count = 0;

    /**
     * Set anew by loadInterstitialAd on each save; showInterstitialAd checks it for null first.
     */
    InterstitialAd interstitialAd;

    /**
     * Renders the ImageView into its drawing cache, inserts that bitmap into the MediaStore and
     * sends the returned URI through a chooser. With no cached bitmap nothing happens, and any
     * exception on the way is only logged.
     */
    private void shareImage(){
        try{
            mainImage.buildDrawingCache();
            final Bitmap bitmap = mainImage.getDrawingCache();
            if (bitmap != null) {
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                final Uri uri = Uri.parse(url);
                if (uri != null){
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("image/png/gif");
                    startActivity(Intent.createChooser(share, "Share via..."));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the current item's file byte for byte into StatusSaver on external storage under the
     * same file name, then hands every file in that folder to the media scanner. When the ad flag
     * is "Yes" an interstitial is requested first; it is shown later from its listener, so the
     * copy does not wait for it.
     */
    private void saveImage() {
        if (AdFlags.fullscreenAdEnabled.equals("Yes")){
            try {
                //loading and showing Interstitial Ad
                loadInterstitialAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }




        File photo = new File(items.get(position).getPath());
        File dir = Environment .getExternalStorageDirectory();
        File myDir = new File(dir.getAbsolutePath()+"/StatusSaver");
        if(!myDir.exists()){
            // If the folder cannot be created, opening the output stream below throws
            // FileNotFoundException, which the IOException handler catches.
            myDir.mkdirs();
        }
        // The name is the last path segment: for /a/b/IMG-1.jpg the split gives "", "a", "b",
        // "IMG-1.jpg", so filename1 is IMG-1.jpg. A file of that name already in StatusSaver is
        // overwritten.
        String[] filename = items.get(position).getPath().split("/");
        String filename1 = filename[filename.length -1];
        File myFile = new File(myDir + "/" + filename1);

        try {
            // A missing source only shows a toast; the folder scan below still runs.
            if (photo.exists()) {

                // Both streams close when the copy ends, also when it fails.
                try (InputStream in = new FileInputStream(photo); // Read photo file as input stream
                     OutputStream out = new FileOutputStream(myFile)) { // Output stream
                    // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len); // Write photo file to destination folder
                    }
                }

                Toast.makeText(ImageViewPager.this, "Saved Photo To Gallery",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ImageViewPager.this, "Save Photo To Gallery Failed. Photo Missing...",
                        Toast.LENGTH_SHORT).show();
            }

            // scan the saved files so they show up in the gallery
            files = new File(Environment.getExternalStorageDirectory().getPath() + "/StatusSaver/").listFiles();

            // listFiles returns null when the path is not a readable directory; this loop then
            // throws NullPointerException, which the first catch logs.
            for (int i = 0; i < files.length; i++) {
                // Each client connects on construction and scans its file once connected, so each
                // save rescans the whole folder, not only the new file.
                new MediaScanClient(ImageViewPager.this, files[i]);
            }



        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // The copy failed: its partial file is removed and the user is told.
            e.printStackTrace();
            myFile.delete();
            Toast.makeText(ImageViewPager.this, "Save Photo To Gallery Failed.",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the displayed bitmap as the system wallpaper, taken from the drawing cache and so at
     * view size, not file size, and suggests a wallpaper size of screen width by bitmap height.
     * Example: a 1080-pixel-wide screen with a 1500-pixel-high cache gives 1080 x 1500. Failures
     * are only logged, with no toast.
     */
    private void setAsWallpaper(){

        try{
            mainImage.buildDrawingCache();
            final Bitmap bitmap = mainImage.getDrawingCache();
            if (bitmap != null) {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics ();
                display.getMetrics(outMetrics);

                float width = outMetrics.widthPixels;

                WallpaperManager wm = WallpaperManager.getInstance(this);
                try {
                    wm.setBitmap(bitmap);
                    wm.suggestDesiredDimensions( (int) width, bitmap.getHeight());

                    Toast.makeText(ImageViewPager.this, "Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Acts only on success: a missing file or a failed delete leaves the viewer open and just
     * prints to stdout.
     */
    private void deleteImage() {

        File file = new File(items.get(position).getPath());
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("Photo Deleted");

                //refreshing image list
                Intent mainIntent = new Intent(ImageViewPager.this, MainActivity.class);
                // Restarting MainActivity and finishing this screen means the deleted item is no
                // longer reachable through the list held here.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
                ImageViewPager.this.startActivity(mainIntent, bndlanimation);
                ImageViewPager.this.finish();

            } else {
                System.out.println("Photo Not Deleted");
            }
        }


    }

    /**
     * Scans one file: the constructor connects, onMediaScannerConnected submits the path and
     * onScanCompleted disconnects, so each instance serves a single scan.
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
     * Creates a new interstitial on each call, loads it with the FULLSCREEN unit id and shows it
     * from the listener's a callback through showInterstitialAd.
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
     * Back does not just pop this activity: it opens MainActivity with the left/right slide
     * animation and finishes this one, as deleteImage does.
     */
    @Override
    public void onBackPressed() {

        Intent mainIntent = new Intent(ImageViewPager.this, MainActivity.class);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
        ImageViewPager.this.startActivity(mainIntent, bndlanimation);
        ImageViewPager.this.finish();
    }

    /**
     * The intent extras must be read before the Glide load and the navigation setup, since both
     * use position and items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_item);

        if (AdFlags.bannerAdEnabled.equals("Yes")){
            try{
                //displaying Google AdMob Banner
                final AdView AdView = new AdView(this);
                AdView.setAdSize(AdSize.g);
                AdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                final AdRequest adRequest = new AdRequest.Builder().a();
                final LinearLayout adContainer = (LinearLayout) findViewById(R.id.linear_add);
                adContainer.addView(AdView);
                // Hidden right after being added; only the listener's a callback makes the
                // container visible. Any exception in this setup is logged and the rest of
                // onCreate still runs.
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


        // The "filepath" extra carries the whole serialized StatusItem list, not one path; the
        // navigation buttons pass it on unchanged with position moved by one.
        position = getIntent().getExtras().getInt("position");
        items = (ArrayList<StatusItem>) getIntent().getSerializableExtra("filepath");

        mainImage = (ImageView) findViewById(R.id.image);

        // Glide loads from the file path and shows the loder drawable until the image is ready.
        com.bumptech.glide.Glide.with(this)
                .load(items.get(position).getPath())
                .placeholder(R.drawable.loder)
                .into(mainImage);

        count = items.size();

        previousButton = (ImageView) findViewById(R.id.previos);
        // With 5 items the previous button is hidden at position 0 and the next button at position
        // 4; a single-item list hides both.
        if(position==0)
            previousButton.setVisibility(View.GONE);
        else {
            previousButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Navigation starts a fresh copy of this activity at position - 1 and
                            // finishes the current one instead of updating this screen in place.
                            Intent mainIntent = new Intent(ImageViewPager.this, ImageViewPager.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
                            mainIntent.putExtra("position", position-1);
                            mainIntent.putExtra("filepath", items);
                            ImageViewPager.this.startActivity(mainIntent, bndlanimation);

                            ImageViewPager.this.finish();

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

                            // Same as previous, but with position + 1 and the second animation
                            // pair.
                            Intent mainIntent = new Intent(ImageViewPager.this, ImageViewPager.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right2,R.anim.right_to_left2).toBundle();
                            mainIntent.putExtra("position", position+1);
                            mainIntent.putExtra("filepath", items);
                            ImageViewPager.this.startActivity(mainIntent, bndlanimation);

                            ImageViewPager.this.finish();

                        }
                    });
        }

        final SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu);
        // This local list shadows the items field for the rest of onCreate; the click listeners
        // above, written before it, still refer to the StatusItem field.
        List<SatelliteMenuItem> items =
                new ArrayList<SatelliteMenuItem>();

        // These ids are the ones matched in the switch below: 2 share, 3 save, 4 wallpaper, 5
        // delete.
        items.add(new SatelliteMenuItem(2, R.drawable.icon_share_set));
        items.add(new SatelliteMenuItem(3, R.drawable.icon_save_set));
        items.add(new SatelliteMenuItem(4, R.drawable.icon_set_wallpaper_set));
        items.add(new SatelliteMenuItem(5, R.drawable.icon_delete_set));

        menu.addItems(items);
        menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

            @Override
            public void eventOccured(int id) {
                switch (id){
                    case 2:
                        shareImage();
                        break;

                    case 3:
                        saveImage();
                        break;

                    case 4:
                        setAsWallpaper();
                        break;

                    case 5:
                        deleteImage();
                        break;
                }
            }

        });

    }
}
