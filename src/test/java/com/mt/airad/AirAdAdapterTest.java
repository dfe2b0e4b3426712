/*
 * Drives the adapter end to end under Robolectric against a local HTTP ad server. Each test asks
 * for a banner, then checks the single answer the host listener gets, the views added, the intents
 * started and the SDK log lines. Fetches run on real threads, so helpers pump the main looper
 * until an answer arrives, while time-outs are reached by advancing the looper clock.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import adserver.AdServer;
import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.adapters.sdk.AirAdAdapter;
import com.adsmogo.model.obj.Ration;
import com.sun.net.httpserver.HttpServer;
import example.AirAdExample.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AirAdAdapterTest {

    private HttpServer server;
    private String adServer;
    private HostActivity activity;
    private final Ration ration = new Ration();
    private AirAdAdapter adapter;
    private final List<List<Object>> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        adServer = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("airad.server", adServer + "/ad");
        activity = Robolectric.setupActivity(HostActivity.class);
        ration.key = "app-1";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each call builds a new adapter and clears earlier answers, so assertAnswer sees only this
     * request's outcome.
     */
    private void handle() {
        answers.clear();
        adapter = new AirAdAdapter(activity, ration);
        adapter.setAdsMogoCoreListener(new AdsMogoCoreListener() {
            public void requestAdSuccess(ViewGroup adView, int adType) {
                answers.add(Arrays.<Object>asList("success", adView, adType));
            }

            public void requestAdFail(ViewGroup adView) {
                answers.add(Arrays.<Object>asList("fail", adView));
            }
        });
        adapter.handle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds. It returns without failing if the
        // condition never holds, which leaves the next assertion to catch it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void assertAnswer(Object... answer) {
        assertEquals(Collections.singletonList(Arrays.asList(answer)), answers);
    }

    private void assertViewIntent(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static boolean logged(String msg) {
        // Matches the whole message, so the adapter must log these exact strings under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsMOGO SDK")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    // accepts connections and never answers
    private static ServerSocket silentServer() throws IOException {
        // Port 0 binds a free port. Nothing calls accept, so a request connects but gets no answer
        // while the socket stays open.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("airad.server", "http://127.0.0.1:" + silent.getLocalPort() + "/ad");
        return silent;
    }

    private AirAD banner() {
        // The banner is taken as the last view the adapter added to the host layout through
        // addMogoView.
        return (AirAD) activity.layout.getChildAt(activity.layout.getChildCount() - 1);
    }

    private AirAD servedAd() throws InterruptedException {
        handle();
        waitFor(() -> !answers.isEmpty());
        return banner();
    }

    private WebContainer tapBanner() throws InterruptedException {
        servedAd().performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is the host layout from setContentView; child 1 is the
        // container AirAD adds on its first tap.
        return (WebContainer) content.getChildAt(1);
    }

    @Test
    public void servedAdAnswersSuccessWithVisibleBanner() throws Exception {
        AirAD banner = servedAd();
        assertAnswer("success", banner, 32);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The server's /ad builds the text from the app id, so key app-1 gives this text.
        assertEquals("Ad of app-1", ((TextView) banner.getChildAt(0)).getText().toString());
        assertSame(ration, adapter.click());
    }

    @Test
    public void unsupportedRequestsAnswerFailWithoutBanner() {
        // Type 1 is refused with a log line. Type 2 is refused when the host allows no other
        // sizes, and neither case adds a view to the layout.
        activity.adType = 1;
        handle();
        assertAnswer("fail", null);
        assertTrue(logged("nonsupport type"));
        activity.adType = 2;
        activity.otherSizes = false;
        handle();
        assertAnswer("fail", null);
        assertEquals(0, activity.layout.getChildCount());
    }

    @Test
    public void failedRequestsAnswerFailWithBanner() throws Exception {
        // Three failures in turn. An empty key answers at once, with no wait; an unknown path gets
        // a non-200 status; a stopped server refuses the connection. Each still answers with the
        // banner.
        ration.key = "";
        handle();
        assertAnswer("fail", banner());
        ration.key = "app-1";
        System.setProperty("airad.server", adServer + "/none");
        handle();
        waitFor(() -> !answers.isEmpty());
        assertAnswer("fail", banner());
        server.stop(0);
        System.setProperty("airad.server", adServer + "/ad");
        handle();
        waitFor(() -> !answers.isEmpty());
        assertAnswer("fail", banner());
    }

    @Test
    public void timeOutAnswersFailOnceAndDropsTheLateAnswer() throws Exception {
        try (ServerSocket silent = silentServer()) {
            handle();
            // Advancing the looper clock by the host's time-out makes the delayed time-out run
            // while the fetch still hangs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.TIME_OUT));
            assertAnswer("fail", banner());
        }
        // Closing the socket ends the hanging fetch; its failure is expected in the log but not as
        // a second answer.
        waitFor(() -> logged("AirAD failed"));
        assertTrue(logged("AirAD failed"));
        assertEquals(1, answers.size());
    }

    @Test
    public void finishDropsAnswersInFlight() throws Exception {
        try (ServerSocket silent = silentServer()) {
            handle();
            adapter.finish();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits until the worker posts its result to the main looper, then runs it so the drop can
        // be checked.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("AirAD failed"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void tapOpensLandingPageWithBridge() throws Exception {
        WebContainer container = tapBanner();
        ShadowWebView webView = shadowOf(container.webView);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(adServer + "/page?appid=app-1", webView.getLastLoadedUrl());
        assertEquals("app-1", ((WebViewHelper) webView.getJavascriptInterface("AirAD")).getValue());
        assertTrue(logged("AirAD AdContentShow"));
        // Progress below 100 must not report load finished; only 100 sends the message that
        // reaches onAdContentLoadFinished.
        webView.getWebChromeClient().onProgressChanged(container.webView, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("AirAD AdContentLoadFinished"));
        webView.getWebChromeClient().onProgressChanged(container.webView, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("AirAD AdContentLoadFinished"));
        // A second tap reuses the container, so the content frame still holds two children.
        banner().performClick();
        assertEquals(2, ((ViewGroup) container.getParent()).getChildCount());
    }

    @Test
    public void otherUrlsLeaveTheLandingPage() throws Exception {
        WebContainer container = tapBanner();
        WebView webView = container.webView;
        assertFalse(webView.isEnabled());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        assertTrue(webView.isEnabled());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/"));
        // A non-web scheme is taken out of the page: it starts a view intent and hides the
        // container.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        assertViewIntent("tel:123");
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container stays visible while it animates out. A second of looper time lets the
        // animation end, set it GONE and report the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(logged("AirAD AdContentClose"));
    }

    @Test
    public void downloadHandsUrlToTheSystem() throws Exception {
        WebContainer container = tapBanner();
        // A download is not loaded in the page; it is handed to the system as a view intent.
        shadowOf(container.webView).getDownloadListener()
                .onDownloadStart("http://example.com/app.apk", "", "", "application/vnd.android.package-archive", 1);
        assertViewIntent("http://example.com/app.apk");
    }
}
