/*
 * Shows the .mp4 files from the status folder on external storage as a grid, with an optional
 * banner ad above it and a satellite menu for sharing, rating and a help dialog. onCreateView
 * inflates the layout and then does one of two things: it loads the videos at once, or, on Android
 * M and later without storage permission, it asks for permission and loads them from
 * onRequestPermissionsResult once granted. loadVideos fills the shared videos list and videoCount,
 * shows either the grid or the empty view, and wires the grid and menu listeners. Tapping a video
 * may request an interstitial ad, then opens the viewer activity with the whole list and the
 * tapped position, and finishes the host activity.
 */
package com.quatenor.whatsappstatussaver;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class StatusVideosFragment extends Fragment {

    GridView statusGrid;
    TextView emptyView;
    File statusDir;
    SatelliteMenu satelliteMenu;
    VideoAdapter adapter;
    /**
     * Cleared and refilled together with videoCount, so after a load the counter equals the list
     * size; the same list goes to the adapter and the viewer intent.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    int videoCount = 0;
    InterstitialAd interstitialAd;

    private File[] files;
    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public StatusVideosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.statusvideos, container, false);
        // The flag is a string compared with "Yes"; any other value skips the banner entirely.
        if (AdFlags.bannerAdEnabled.equals("Yes")) {
            try {
                final AdView mAdView = new AdView(getContext());
                mAdView.setAdSize(AdSize.g);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                final AdRequest adRequest = new AdRequest.Builder().a();

                final LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linear_add);
                linearLayout.addView(mAdView);
                // The container stays hidden and only becomes visible when the listener's a()
                // callback runs.
                linearLayout.setVisibility(View.GONE);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        linearLayout.setVisibility(View.VISIBLE);

                    }
                    @Override
                    public void b() {
                        super.b();

                    }
                });
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        statusGrid = (GridView) v.findViewById(R.id.listnews);
        emptyView = (TextView) v.findViewById(R.id.headerlogo);
        satelliteMenu = (SatelliteMenu) v.findViewById(R.id.menu);

        // Runtime permission checks exist only from Android M; earlier versions grant storage
        // access at install, so the videos load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                loadVideos();
            } else {
                // Loading is deferred to onRequestPermissionsResult, and until then the grid and
                // empty view keep the visibility the layout gives them.
                requestStoragePermission();

            }
        } else {
            loadVideos();
        }
        return v;
    }


    // Collects the .mp4 files of WhatsApp's status folder and sets up the grid and the menu.
    private void loadVideos() {

        // statusDir is assigned only when storage is mounted; on a first call with unmounted
        // storage it stays null, the scan is skipped, and the empty view shows because videoCount
        // is still 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            statusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
            // mkdirs creates the folder if absent, so a missing folder is listed as empty and
            // leads to the empty view.
            statusDir.mkdirs();
        }

        if (statusDir != null && statusDir.isDirectory()) {
            files = statusDir.listFiles();
            // Resetting both list and counter stops a repeated call, such as the one after a
            // permission grant, from duplicating entries.
            videos.clear();
            videoCount = 0;
            for (int i = 0; i < files.length; i++) {

                String file_extns = FilenameUtils.getExtension(files[i].getAbsolutePath());
                // The match is exact and case-sensitive: clip.mp4 has extension mp4 and is added,
                // while clip.MP4 or clip.mp4.tmp are skipped.
                if (file_extns.equals("mp4")){
                    VideoItem videoItem = new VideoItem();
                    videoItem.setPath(files[i].getAbsolutePath());
                    videos.add(videoItem);
                    videoCount++;
                }
            }
        }
        if (videoCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
            statusGrid.setVisibility(View.GONE);
        } else {
            statusGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter and the item click handler are set up only when at least one video was
            // found.
            adapter = new VideoAdapter(getActivity(), videos);
            statusGrid.setAdapter(adapter);

        statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The interstitial is only requested here; it is shown later from its listener,
                // while navigation below goes ahead regardless.
                if (AdFlags.fullscreenAdEnabled.equals("Yes")) {
                    try {
                        loadInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(getContext(), ImageViewPagerVideos.class);
                Bundle translateBundle = ActivityOptions.makeCustomAnimation(getContext(),R.anim.left_to_right2, R.anim.right_to_left2).toBundle();
                // The viewer receives the whole list plus the tapped index, so it can page through
                // all videos starting at that one.
                intent.putExtra("filepath", videos);
                intent.putExtra("position", position);
                startActivity(intent, translateBundle);
                // The hosting activity is finished right after the viewer is started.
                getActivity().finish();

            }
        });
        }

        List<SatelliteMenuItem> images = new ArrayList<>();
        // The ids 2, 3 and 4 are the values the listener below switches on, so changing one means
        // changing its case too.
        images.add(new SatelliteMenuItem(2, R.drawable.icon_share_set));
        images.add(new SatelliteMenuItem(3, R.drawable.icon_rate_set));
        images.add(new SatelliteMenuItem(4, R.drawable.icon_how_to_set));
        satelliteMenu.addItems(images);

        satelliteMenu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
            @Override
            public void eventOccured(int i) {
                switch (i) {
                    case 2:
                        shareApp();
                        break;
                    case 3:
                        rateApp();
                        break;
                    case 4:
                        showHowToDialog();
                        break;
                    default:
                        break;
                }
            }
        });

    }



    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult checks, and the fragment's own
     * requestPermissions routes the result back to this fragment.
     */
    private void requestStoragePermission() {
        // Asked again after an earlier denial too (when the rationale flag is true), so the grid
        // can still load once the user allows it.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 2);
    }

    private void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "What's Status Saver");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "Check the Desired Status/Story... Open Status Saver, Click on any Image or Video to View..." +
                    "The Image/Video is Instantly saved to your Gallery" + "\n\n" + "https://play.google.com/store/apps/details?id=com.quatenor.whatsappstatussaver" + " \n\n");
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {

        }
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=com.quatenor.whatsappstatussaver");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity off the stack once left, and NEW_DOCUMENT with
        // MULTIPLE_TASK starts it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.quatenor.whatsappstatussaver")));
        }
    }

    private void showHowToDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.messagebox);
        // With both cancel options off, only the OK button below closes the dialog, and back
        // presses and outside touches are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    void loadInterstitialAd() {
        // A new ad object is built on each call and replaces any earlier one held in
        // interstitialAd.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.FULLSCREEN));
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd is issued; when its a() callback runs,
        // showInterstitial is invoked.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                showInterstitial();
            }
        });
    }

    public void showInterstitial() {
        // Guards against calls before any load, and b() runs only when a() on the ad returns true.
        if (interstitialAd != null) {
            if (interstitialAd.a()) {
                interstitialAd.b();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the one sent by requestStoragePermission, is handled.
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, hence the length
                // check; a denial does nothing, so no videos are loaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                 loadVideos();

                }
        }
    }
}
