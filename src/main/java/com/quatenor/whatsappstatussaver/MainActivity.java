/*
 * Home screen that, when the com.whatsapp package is installed, shows two tabs for viewed photos
 * and videos backed by a StatusPagerAdapter in a ViewPager; otherwise it hides tabs and pager and
 * shows the header view instead. Tab taps and page swipes are linked both ways so each keeps the
 * other in step.
 */
package com.quatenor.whatsappstatussaver;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    TextView headerLogo;

    /**
     * Asks the PackageManager for the package; NameNotFoundException means not installed. The
     * returned info is discarded, so the GET_ACTIVITIES flag does not affect the answer.
     */
    private boolean isAppInstalled(String packageName) {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        headerLogo = (TextView) findViewById(R.id.headerlogo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView text2 = (TextView) toolbar.findViewById(R.id.text2);
        text2.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        //setting up the tab layout
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // The check runs once in onCreate; installing the app while this screen is open does not
        // add the tabs.
        if (isAppInstalled("com.whatsapp")){

            tabLayout.addTab(tabLayout.newTab().setText("Viewed Photos"));
            tabLayout.addTab(tabLayout.newTab().setText("Viewed Videos"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            //tabs customization
            for(int i=0; i < tabLayout.getTabCount(); i++) {
                //noinspection ConstantConditions
                TextView tv=(TextView)LayoutInflater.from(this).inflate(R.layout.tabsadata,null);
                // Each tab gets its own inflated tabsadata view; getTabAt is non-null here because
                // i stays below getTabCount.
                tabLayout.getTabAt(i).setCustomView(tv);
            }

            // The adapter receives the tab count, 2 at this point since both tabs were added
            // above.
            final StatusPagerAdapter adapter = new StatusPagerAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            // Swipes move the tab indicator through this listener, and the tab listener below
            // moves the pager on taps.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }else{

            // Without the package, the header view replaces the whole tab area.
            headerLogo.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

        }
    }
}
