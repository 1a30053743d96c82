/*
 * Starts the web screen from a plain host activity through BaseWebActivity.start, then drives its
 * WebViewClient by hand, calling onReceivedError, onPageFinished and shouldOverrideUrlLoading
 * directly and checking which of the web view and the error view is visible after each call.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.BaseWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J41: a page of the backend replacement in the web screen; a failed load shows the error view, which reloads; links load. */
@RunWith(RobolectricTestRunner.class)
public class J41WebPageTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000001");
    }

    @Test
    public void thePageLoadsAndTheErrorViewReloadsIt() {
        String url = server.url() + "pages/notice";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebActivity.start(host, "公告", url);
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        View error = web.findViewById(R.id.errorView);
        assertEquals("公告", ((TextView) web.findViewById(R.id.titleName)).getText().toString());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Before any finish callback the web view is still hidden.
        assertEquals(View.GONE, page.getVisibility());

        // An error followed by the finish of the same load leaves the error view shown and the
        // page hidden, so the finish does not undo the error.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        // Clicking the error view calls reload exactly once; the next finish without an error
        // shows the page and hides the error view.
        error.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // A tapped link, or a redirect, is not cancelled: the web view loads it.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "pages/notice?from=link"));
    }
}
