/*
 * Checks MainActivity's screen under Robolectric. With the messenger app installed and storage
 * granted it shows two tabs over a pager; without them it shows only the header logo. Its custom
 * text views must take their font from assets. Each test builds its own activity with setup().
 * Device state is seeded before the build, and Device.idle() runs posted work before the views are
 * read.
 */
package com.quatenor.whatsappstatussaver;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsAndPagerWhenWhatsAppIsInstalled() {
        // Both are set before the build so the activity starts installed and granted; idle() then
        // runs the work the start posted.
        Device.installWhatsApp();
        Device.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        // Titles are read from each tab's custom view, so every tab's custom view must be a
        // TextView.
        assertEquals("Viewed Photos", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Viewed Videos", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("Status Saver", ((TextView) activity.findViewById(R.id.text2)).getText().toString());

        // Selecting the second tab must move the pager to item 1 and hide the activity's header
        // logo.
        tabs.getTabAt(1).select();
        Device.idle();
        assertEquals(1, pager.getCurrentItem());
        // The fragment the pager's adapter gives for position 1 must be the video grid.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(shown instanceof StatusVideosFragment);
        assertEquals(View.GONE, activity.headerLogo.getVisibility());
    }

    @Test
    public void headerOnlyWithoutWhatsApp() {
        // There is no install and no grant here, so the header shows while the tab bar and pager
        // are gone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerlogo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
    }

    private static String fontOf(Typeface typeface) {
        // The legacy typeface shadow keeps the asset path a Typeface was made from as its family
        // name, so the name compared is the font file's path.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void customViewsLoadTheirFontFromAssets() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The inflated message box covers the font attribute on the ButtonCustom and on the first
        // child, which must be a TextView.
        View box = LayoutInflater.from(activity).inflate(R.layout.messagebox, null);
        ButtonCustom ok = box.findViewById(R.id.ok);
        TextView text = (TextView) ((ViewGroup) box).getChildAt(0);
        assertEquals("fonts/DejaVuSans.ttf", fontOf(ok.getTypeface()));
        assertEquals("fonts/DejaVuSans.ttf", fontOf(text.getTypeface()));
        try {
            // A TextViewCustom built directly with a font name that is not in assets must throw;
            // any RuntimeException passes.
            new TextViewCustom(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.fontName, "missing.ttf").build());
            fail("a missing font must fail");
        } catch (RuntimeException expected) {
        }
    }
}
