/*
 * Tests the two web screens against the test backend, whose host comes from the lozlife.host
 * system property with a localhost default. For WebActivity, the tests report window focus, wait
 * for the shadow WebView to record the start address, and drive page callbacks by hand, since no
 * page really loads. They check the title, that a pull-down reloads the start address, and that a
 * link followed after the first load is not replaced by it. WebviewActivity is checked for its
 * title and loaded address right after setup.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvavo.lozlife.webview.WebviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Page 1 on the backend, and the follow-link test swaps it for page 2.
     */
    private final String url = System.getProperty("lozlife.host", "http://localhost/") + "html/1";

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void webPageLoadsTheAddressAndPullDownReloadsIt() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "A page")).setup().get();
        // Focus is reported by hand, and the test waits for the start address only after that.
        web.onWindowFocusChanged(true);
        PullToRefreshWebView pull = web.findViewById(R.id.pullToRefreshWebView1);
        WebView view = pull.getRefreshableView();
        Backend.waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl()), 5000);
        assertEquals("A page", ((TextView) web.findViewById(R.id.web_view_title)).getText().toString());
        // The shadow WebView runs no page, so onPageFinished is sent directly to mark the first
        // load as done.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // Loads another address, so the assertion after the pull can pass only if the pull loads
        // the start address again.
        view.loadUrl("about:blank");
        // Uses HomeTest's pull helper with true for a downward pull.
        HomeTest.pull(pull, true);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aFollowedLinkIsNotReplacedByTheStartPage() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "A page")).setup().get();
        web.onWindowFocusChanged(true);
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.pullToRefreshWebView1)).getRefreshableView();
        Backend.waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl()), 5000);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        String link = url.replace("html/1", "html/2");
        view.loadUrl(link);
        // After the start page has finished, the started callback for the followed link must not
        // load the start address over it.
        shadowOf(view).getWebViewClient().onPageStarted(view, link, null);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void plainWebPageShowsTitleAndAddress() {
        // No focus step or waiting here: the address must already be loaded when setup returns.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", url).putExtra("title", "Terms")).setup().get();
        assertEquals("Terms", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
