/*
 * Checks WebActivity under Robolectric: it loads AppConfig.privacyPolicyUrl in its WebView, sets
 * the action bar title and finishes on the home item. The WebViewClient is called directly to show
 * that a web address loads inside the view (false), while a mailto address is sent out as an
 * ACTION_VIEW intent (true).
 */
package garsanex.backgroundchanger.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garsanex.backgroundchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.AppConfig;

/** The privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsPolicyUnderToolbarAndUpCloses() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy Policy", web.getSupportActionBar().getTitle());

        // android.R.id.home is the up arrow, and selecting it finishes the screen.
        web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(web.isFinishing());
    }

    @Test
    public void webLinksStayInsideOtherLinksGoToAnApp() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = web.findViewById(R.id.wvPrivacyPolicy);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/terms"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:privacy@example.com"));
        Intent sent = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("mailto:privacy@example.com", sent.getDataString());

        // With activity checking on, no app handles mailto. The client still returns true, and the
        // screen neither finishes nor throws.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:privacy@example.com"));
        assertFalse(web.isFinishing());
    }
}
