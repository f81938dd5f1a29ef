/*
 * Checks Browser.Open in three cases under Robolectric: no app can open the link, an app with a
 * matching filter is registered, and the URL lacks a scheme.
 */
package com.pelnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tool.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Test
    public void openShowsAChooserOrSaysNothingCanOpenIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing first means the null check below sees only what this Open call starts.
        shadowOf(activity).clearNextStartedActivities();
        Browser.Open("https://example.org/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("没有匹配的程序", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registers an activity that handles VIEW for https in the DEFAULT category, so the
        // package manager can resolve the link.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        Browser.Open("https://example.org/news");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Open wraps the VIEW intent in a chooser, and the inner intent carries the parsed URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.org/news"), view.getData());

        try {
            Browser.Open("example.org/news");
            fail();
        } catch (Exception e) {
            assertEquals("url是否缺少http://或https://？", e.getMessage());
        }
    }
}
