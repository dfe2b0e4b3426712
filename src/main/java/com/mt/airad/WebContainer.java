/*
 * Full-screen white panel that slides a WebView up from the bottom to show ad content pages, and
 * slides back down when hidden. loadPage builds the WebView on first use, with cache, storage and
 * JavaScript settings chosen by API level and device. It attaches the web, chrome and download
 * clients with the caller's handlers, loads the URL and, if the panel was hidden, shows it with a
 * 500 ms slide-in. hide runs the reverse slide and passes backListener to a HideAnimationListener.
 * The one webView lives in container and is reused, so the handlers from the first loadPage stay
 * wired for later pages.
 */
package com.mt.airad;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The panel is a RelativeLayout holding one vertical LinearLayout, which in turn holds the WebView
 * once it exists.
 */
class WebContainer extends RelativeLayout {

    /**
     * Null until the first loadPage with a non-null URL; after that it is reused for every page.
     */
    WebView webView;
    /**
     * Replaced by a new WebViewHelper on every loadPage call, built from the current webView and
     * the key/value pair.
     */
    WebViewHelper adHelper;
    ContentCallback listener;
    LinearLayout container;
	/**
	 * key and value are stored only to be handed to each WebViewHelper.
	 */
	String key;
	String value;
    protected WebContainer(Context context, String key, String value) {
        super(context);
        this.key = key;
        this.value = value;
        // Starting GONE makes the first loadPage take the slide-in branch.
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);

        
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // container fills the panel, so the WebView added to it later fills the panel too.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * A null url skips building and loading the WebView but still rebuilds adHelper and shows the
     * panel. The handlers are wired in only when the WebView is first built, so those passed on
     * later calls are not used.
     */
    protected final void loadPage(String url, Handler downLoadHandler,
            Handler backListener, final Handler... clickListener) {
        if (url != null) {
            Context context = getContext();
            if (webView == null) {
                webView = new WebView(context);
                webView.setEnabled(false);

                WebSettings settings = webView.getSettings();

                settings.setJavaScriptEnabled(true);

                // Each settings block below is gated by API level; on API 3 and lower only
                // JavaScript is turned on.
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.DONUT) {
                    // Only manufacturer names that begin with "Sony" or "sony" match; other
                    // capitalizations fall through to the model check.
                    String MANUFACTURER = Build.MANUFACTURER;
                    // caching is disabled on Sony devices and on GT-I9100 before API 14
                    if (MANUFACTURER.startsWith("Sony")
                            || MANUFACTURER.startsWith("sony")) {
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    } else if (Build.MODEL.equals("GT-I9100")
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    } else {
                        // Every other device on API 4 and up reads a cached copy when one exists
                        // and uses the network otherwise.
                        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    }
                    settings.setSupportMultipleWindows(false);
                    settings.setJavaScriptEnabled(true);
                    settings.setPluginsEnabled(true);
                    settings.setAllowFileAccess(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setLightTouchEnabled(false);
                }
                if (sdkVersion >= Build.VERSION_CODES.ECLAIR) {
                    settings.setDatabaseEnabled(true);
                    settings.setGeolocationEnabled(true);
                }
                if (sdkVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
                    settings.setLoadWithOverviewMode(true);
                    settings.setAppCacheEnabled(true);
                    // 1024 × 1024 × 10 = 10,485,760 bytes, a 10 MiB app cache limit.
                    settings.setAppCacheMaxSize(1024L * 1024L * 10L);
                    settings.setDomStorageEnabled(true);
                }
				webView.setVerticalScrollBarEnabled(false);  
			    webView.setHorizontalScrollBarEnabled(false);  
                // The clickListener varargs array goes to AdWebViewClient as given, together with
                // backListener.
                webView.setWebViewClient(new AdWebViewClient(this, context, backListener,
                        clickListener));

                AdLogger.log("android sdk version:" + sdkVersion);
                // Exactly one chrome client is chosen: API 8 and up gets Froyo, 7 gets EclairMr1,
                // 5 or 6 gets Eclair, 4 gets Donut. Below 4 no chrome client is set, so
                // downLoadHandler goes unused there.
                if (sdkVersion >= Build.VERSION_CODES.FROYO) {
                    webView.setWebChromeClient(new FroyoChromeClient(downLoadHandler));
                } else if (sdkVersion == Build.VERSION_CODES.ECLAIR_MR1) {
                    webView.setWebChromeClient(new EclairMr1ChromeClient(downLoadHandler));
                } else if (sdkVersion > Build.VERSION_CODES.DONUT
                        && sdkVersion < Build.VERSION_CODES.ECLAIR_MR1) {
                    webView.setWebChromeClient(new EclairChromeClient(downLoadHandler));
                } else if (sdkVersion == Build.VERSION_CODES.DONUT) {
                    webView.setWebChromeClient(new DonutChromeClient(downLoadHandler));
                }
                webView.setDownloadListener(new AdDownloadListener(this, context));
                // set padding
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                float density = dm.density;
                // 32 dp of padding on each side, converted to pixels and truncated: density 1.5
                // gives 48 px, density 0.75 gives 24 px.
                webView.setPadding((int) (32 * density), (int) (32 * density),
                        (int) (32 * density), (int) (32 * density));

                
                LayoutParams layoutParams =new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                container.addView(webView, layoutParams);
            }
            // Focus is requested on every load, not just when the WebView is created, so key and
            // touch focus move to the page each time.
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.loadUrl(url);
        }
        
        adHelper = new WebViewHelper(getContext(), webView, key, value);
        
        // Animates only when the panel is not already visible, so loading another page while it is
        // open swaps the content without sliding again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            Animation animation;
            // Y runs from 1.0 to 0.0 of the parent's height: the panel starts one full parent
            // height below its place and rises into it over 500 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);

            animation.setDuration(500);
            set.addAnimation(animation);
            startAnimation(set);
        }
    }

    

    /**
     * Does nothing if the panel is not visible. Visibility is not changed here; the panel stays
     * VISIBLE while it slides, and backListener is handed to HideAnimationListener along with this
     * panel.
     */
    protected final void hide(Handler backListener) {
    	
        if (getVisibility() == View.VISIBLE) {
            // The reverse of the slide-in: Y runs from 0.0 to 1.0 of the parent's height, so the
            // panel moves down out of view over 500 ms.
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f);

            animation.setAnimationListener(new HideAnimationListener(this,
                    backListener));
            animation.setDuration(500);
            startAnimation(animation);
        }
        
    }

    /**
     * Does the same as the URL branch of loadPage without rebuilding adHelper or animating, and
     * returns at once on a null url.
     */
    private void loadUrl(String url, Handler downLoadHandler,
            Handler backListener, Handler... clickListener) {
        if (url == null) {
            return;
        }
        // The WebView is built only when absent, so the handlers from the call that creates it are
        // the ones kept.
        if (webView == null) {
            createWebView(getContext(), downLoadHandler, backListener, clickListener);
        }
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.loadUrl(url);
    }

    /**
     * Builds and attaches the WebView with the same settings, clients and 32 dp padding as
     * loadPage. Callers must first check that webView is null, as loadUrl does; otherwise a second
     * WebView is added to container and the field no longer points at the first.
     */
    private void createWebView(Context context, Handler downLoadHandler,
            Handler backListener, Handler... clickListener) {
        webView = new WebView(context);
        webView.setEnabled(false);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.DONUT) {
            String MANUFACTURER = Build.MANUFACTURER;
            // caching is disabled on Sony devices and on GT-I9100 before API 14
            if (MANUFACTURER.startsWith("Sony")
                    || MANUFACTURER.startsWith("sony")) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else if (Build.MODEL.equals("GT-I9100")
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            settings.setSupportMultipleWindows(false);
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLightTouchEnabled(false);
        }
        if (sdkVersion >= Build.VERSION_CODES.ECLAIR) {
            settings.setDatabaseEnabled(true);
            settings.setGeolocationEnabled(true);
        }
        if (sdkVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setAppCacheMaxSize(1024L * 1024L * 10L);
            settings.setDomStorageEnabled(true);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AdWebViewClient(this, context, backListener,
                clickListener));

        AdLogger.log("android sdk version:" + sdkVersion);
        if (sdkVersion >= Build.VERSION_CODES.FROYO) {
            webView.setWebChromeClient(new FroyoChromeClient(downLoadHandler));
        } else if (sdkVersion == Build.VERSION_CODES.ECLAIR_MR1) {
            webView.setWebChromeClient(new EclairMr1ChromeClient(downLoadHandler));
        } else if (sdkVersion > Build.VERSION_CODES.DONUT
                && sdkVersion < Build.VERSION_CODES.ECLAIR_MR1) {
            webView.setWebChromeClient(new EclairChromeClient(downLoadHandler));
        } else if (sdkVersion == Build.VERSION_CODES.DONUT) {
            webView.setWebChromeClient(new DonutChromeClient(downLoadHandler));
        }
        webView.setDownloadListener(new AdDownloadListener(this, context));
        // set padding
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        webView.setPadding((int) (32 * density), (int) (32 * density),
                (int) (32 * density), (int) (32 * density));

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        container.addView(webView, layoutParams);
    }

    /**
     * Static, so it can animate any view; it acts only on a view that is not already VISIBLE, with
     * the same 500 ms rise from one parent height below.
     */
    private static void slideIn(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(500);
            set.addAnimation(animation);
            view.startAnimation(set);
        }
    }

    /**
     * Unlike hide, this sets the view GONE before starting the slide-down, then passes this panel
     * and backListener to HideAnimationListener.
     */
    private void slideOut(View view, Handler backListener) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f);
            animation.setAnimationListener(new HideAnimationListener(this,
                    backListener));
            animation.setDuration(500);
            view.startAnimation(animation);
        }
    }
    
}
