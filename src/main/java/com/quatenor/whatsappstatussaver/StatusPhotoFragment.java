/*
 * Shows the non-video files of the WhatsApp status folder as a grid and opens ImageViewPager on
 * the tapped one. onCreateView adds a banner ad when AdFlags allows it and finds the grid, the
 * empty-state text and the satellite menu. It then checks the storage permission on Android M and
 * later and calls loadStatuses, which fills statusItems, binds ImageAdapter and wires the menu. A
 * tap may also load an interstitial whose listener calls showInterstitialAd. When the permission
 * is granted later, the host activity is restarted so the fragment is rebuilt and loads again.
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

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusPhotoFragment extends Fragment {

    GridView gridView;
    File statusDir;
    TextView headerLogo;
    ArrayList<StatusItem> statusItems = new ArrayList<>();
    int statusCount = 0;
    SatelliteMenu menu;

    com.google.android.gms.ads.InterstitialAd interstitialAd;

    private File[] files;
    ImageAdapter adapter;

    private void loadStatuses() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // The folder is resolved only when external storage is mounted; otherwise statusDir
            // keeps any earlier value, or stays null and nothing is listed.
            statusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");

            //if the status saver folder is not present, then create the directory
            statusDir.mkdirs();
        }

        // if the Status Saver Directory exists, then collect all non-video files inside it
        if (statusDir != null && statusDir.isDirectory()) {

            //get all the files from a directory
            files = statusDir.listFiles();

            // Clearing keeps repeat calls from duplicating entries in statusItems and from adding
            // to an earlier count.
            statusItems.clear();
            // The count resets with the list, so the empty-state check below reflects only this
            // pass.
            statusCount = 0;
            //read all the files from the statusDir one by one
            for (int t = 0; t < this.files.length; t++) {

                // The test is an exact, case-sensitive match, so a file named clip.MP4 would still
                // be listed as an image.
                if (FilenameUtils.getExtension(files[t].getAbsolutePath()).equals("mp4")) {

                } else {

                    StatusItem statusItem = new StatusItem();
                    statusItem.setPath(files[t].getAbsolutePath());
                    statusItems.add(statusItem);
                    statusCount++;
                }
            }
        }
        // With nothing listed, the grid hides and the header text shows in its place.
        if (statusCount == 0) {
            headerLogo.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            headerLogo.setVisibility(View.GONE);

            // The adapter gets the fragment's own statusItems list, the same one later passed to
            // ImageViewPager.
            adapter = new ImageAdapter(getActivity(), statusItems);

            //set the grid view adapter
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The interstitial is requested only when the flag is exactly "Yes"; the
                    // viewer opens either way.
                    if(AdFlags.fullscreenAdEnabled.equals("Yes")) {

                        try {
                            loadInterstitialAd();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Intent it = new Intent(getContext(), ImageViewPager.class);

                    //transition/animation from one activity to another
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getContext(), R.anim.left_to_right2,
                            R.anim.right_to_left2).toBundle();
                    // The whole list goes along as a Serializable extra with the tapped index, so
                    // the viewer can page through every status from that position.
                    it.putExtra("filepath", statusItems);
                    it.putExtra("position", position);
                    startActivity(it, bndlanimation);
                    // Finishing the host activity closes it behind the viewer.
                    getActivity().finish();
                }
            });
        }

        // The ids 2, 3 and 4 given here are the values the click listener switches on.
        List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
        items.add(new SatelliteMenuItem(2, R.drawable.icon_share_set));
        items.add(new SatelliteMenuItem(3, R.drawable.icon_rate_set));
        items.add(new SatelliteMenuItem(4, R.drawable.icon_how_to_set));


        // Add the menu items
        menu.addItems(items);

        // Attach the onclick listener
        menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
            @Override
            public void eventOccured(int idx) {
                // Any other index is ignored.
                switch (idx) {
                    case 2:
                        shareApp();
                        break;
                    case 3:
                        rateApp();
                        break;
                    case 4:
                        showHowToDialog();
                        break;
                }
            }
        });
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Request code 2 must match the check in the permission result handler; it is asked
        // again after an earlier denial too.
        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    private void shareApp() {
        String shareBody = "\nCheck the Desired Status/Story... Open Status Saver, Click on any Image or Video to View...The Image/Video is Instantly saved to your Gallery\n\n" + "https://play.google.com/store/apps/details?id=com.quatenor.whatsappstatussaver" + " \n\n";
        // Any failure to start the chooser is swallowed and nothing is shown.
        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "What's Status Saver");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));

        } catch (Exception e) {

        }
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=com.quatenor.whatsappstatussaver");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The market: link needs a store app; with none installed, the same page opens through the
        // web address instead.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.quatenor.whatsappstatussaver")));
        }
    }

    private void showHowToDialog() {

        final Dialog dialog = new Dialog(getContext(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.messagebox);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog ignores Back and outside taps, so the OK button is the only way to close it.
        dialog.setCancelable(false);
        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showInterstitialAd() {
        // Called from the interstitial's load listener in loadInterstitialAd.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.statusphoto, container, false);

        // The banner is built only when the flag is exactly "Yes"; any exception while building it
        // is printed, and the rest of the view is still set up.
        if (AdFlags.bannerAdEnabled.equals("Yes")) {

            try {
                final AdView adView = new AdView(getContext());
                adView.setAdSize(AdSize.g);
                adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

                AdRequest adRequest = new AdRequest.Builder().a();

                final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_add);
                linearLayout.addView(adView);
                // The container stays hidden until the listener's a() callback makes it visible,
                // so no empty space shows while the ad is absent.
                linearLayout.setVisibility(View.GONE);

                adView.setAdListener(new AdListener() {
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

                adView.loadAd(adRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These views must be found before loadStatuses runs, because it uses all three.
        gridView = (GridView) view.findViewById(R.id.listnews);
        headerLogo = (TextView) view.findViewById(R.id.headerlogo);
        menu = (SatelliteMenu) view.findViewById(R.id.menu);

        // From Android M, storage access needs a runtime grant; without one, the permission is
        // requested and the grid is left unloaded until the result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (hasStoragePermission()) loadStatuses();
            else requestStoragePermission();

        } else {

            loadStatuses();
        }

        return view;
    }

    void loadInterstitialAd() {
        // A new ad object is built on every call, replacing the previous one.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());

        interstitialAd.setAdUnitId(getResources().getString(R.string.FULLSCREEN));

        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                showInterstitialAd();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A grant restarts MainActivity and finishes the current one, so this fragment is created
        // again and now loads the statuses; a denial leaves the screen unloaded.
        if ((requestCode == 2) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }
}
