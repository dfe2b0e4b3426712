/*
 * Shows a text banner for an ad fetched over HTTP and, on tap, opens the ad's landing page in a
 * full-screen container. refreshAD builds the request from the static app settings and this view's
 * modes, fetches on a worker thread and posts the result to the main thread, where it fills the
 * banner and tells the listener. Static state is shared by every banner, so one onDestroy call
 * drops the answers in flight for all of them. Two handlers share handleMessage as their callback
 * and are told apart by target.
 */
package com.mt.airad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class AirAD extends RelativeLayout implements View.OnClickListener, Handler.Callback {

    private static final String KEY = "AirAD";
    private static String appID;
    private static int gpsMode;
    // raised by onDestroy(): answers of requests sent before it are dropped
    private static int generation;

    /**
     * Carries fetched answers back to the main thread, where views and the listener may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler downLoadHandler = new Handler(Looper.getMainLooper(), this);
    private final Handler backListener = new Handler(Looper.getMainLooper(), this);
    private final TextView text;
    private int refreshMode;
    private int bannerBGMode;
    private AirADListener listener;
    private String url;
    private WebContainer content;

    public AirAD(Activity activity) {
        super(activity);
        text = new TextView(activity);
        addView(text);
        setOnClickListener(this);
    }

    public static void setAppID(String id) {
        appID = id;
    }

    public static void setGPSMode(int mode) {
        gpsMode = mode;
    }

    public static void onDestroy() {
        generation++;
    }

    public void setRefreshMode(int mode) {
        refreshMode = mode;
    }

    public void setBannerBGMode(int mode) {
        bannerBGMode = mode;
    }

    public void setAirADListener(AirADListener listener) {
        this.listener = listener;
    }

    public void refreshAD() {
        if (appID == null || appID.length() == 0) {
            listener.onAdReceivedFailed(-1);
            return;
        }
        // With appID app-1 and all modes 0, the query reads ?appid=app-1&gps=0&refresh=0&bg=0. It
        // is appended to the airad.server property or to its fixed default.
        final String request = System.getProperty("airad.server", "http://localhost:8080/ad")
                + "?appid=" + URLEncoder.encode(appID) + "&gps=" + gpsMode
                + "&refresh=" + refreshMode + "&bg=" + bannerBGMode;
        // Captured now and compared on the main thread, so an onDestroy call between send and
        // answer drops the answer: sent is 0 while generation is then 1.
        final int sent = generation;
        new Thread() {
            public void run() {
                int code;
                JSONObject ad = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
                    // A non-200 status leaves ad null, so the listener gets that status; any
                    // exception gives -1 instead.
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The \A delimiter makes next() return the whole body as one token.
                        ad = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8")
                                .useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    code = -1;
                }
                final int result = code;
                final JSONObject answer = ad;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (sent != generation) {
                            return;
                        }
                        if (answer == null) {
                            listener.onAdReceivedFailed(result);
                            return;
                        }
                        text.setText(answer.optString("text"));
                        url = answer.optString("url");
                        listener.onAdReceived();
                        listener.onAdBannerShown();
                    }
                });
            }
        }.start();
    }

    public void onClick(View v) {
        // Until the first ad arrives, url stays null and taps do nothing.
        if (url == null) {
            return;
        }
        // The container is built and added to the activity only once; later taps reuse it and only
        // load the page again.
        if (content == null) {
            content = new WebContainer(getContext(), KEY, appID);
            ((Activity) getContext()).addContentView(content,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.loadPage(url, downLoadHandler, backListener);
        listener.onAdContentShow();
    }

    /**
     * Messages to downLoadHandler come when the page finishes loading; any other message, from
     * backListener, means the container closed.
     */
    public boolean handleMessage(Message msg) {
        if (msg.getTarget() == downLoadHandler) {
            listener.onAdContentLoadFinished();
        } else {
            listener.onAdContentClose();
        }
        return true;
    }
}
