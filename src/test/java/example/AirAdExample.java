/*
 * Shows the host's side of one request. An activity supplies the ad type, the size rule and a
 * layout for the banner, and run asks the adapter for an ad, waits for the answer and prints it.
 * The adapter tests reuse HostActivity and change its fields to reach refused requests.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adserver.AdServer;
import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.adapters.sdk.AirAdAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;

/** The host's part: asks AirAdAdapter for a banner and prints its answer. */
@RunWith(RobolectricTestRunner.class)
public class AirAdExample {

    public static class HostActivity extends Activity implements AdsMogoConfigInterface {
        public RelativeLayout layout;
        /**
         * Type 2 with otherSizes true is what the tests see served; type 1, or type 2 with other
         * sizes off, is refused.
         */
        public int adType = 2;
        public boolean otherSizes = true;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            layout = new RelativeLayout(this);
            setContentView(layout);
        }

        public WeakReference<Activity> getActivityReference() {
            // Returns a new weak reference on each call, which does not keep the activity alive.
            return new WeakReference<Activity>(this);
        }

        public AdsMogoConfigCenter getAdsMogoConfigCenter() {
            return new AdsMogoConfigCenter(adType);
        }

        public boolean getIsOtherSizes() {
            return otherSizes;
        }

        public void addMogoView(View view, RelativeLayout.LayoutParams params) {
            layout.addView(view, params);
        }
    }

    @Test
    public void run() throws Exception {
        HttpServer server = AdServer.start();
        System.setProperty("airad.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
        Ration ration = new Ration();
        ration.key = "example-app";
        AirAdAdapter adapter = new AirAdAdapter(
                Robolectric.setupActivity(HostActivity.class), ration);
        // A one-slot array lets the anonymous listener store the answer. The listener runs on the
        // main looper, which this thread drives, so no locking is needed.
        final String[] answer = new String[1];
        adapter.setAdsMogoCoreListener(new AdsMogoCoreListener() {
            public void requestAdSuccess(ViewGroup adView, int adType) {
                answer[0] = "requestAdSuccess(" + adView + ", " + adType + ")";
            }

            public void requestAdFail(ViewGroup adView) {
                answer[0] = "requestAdFail(" + adView + ")";
            }
        });
        adapter.handle();
        // Sleeping gives the fetch thread real time, and idleFor runs the results it posts and
        // moves the looper clock on by 10 ms each pass.
        while (answer[0] == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        System.out.println(answer[0]);
        adapter.finish();
        server.stop(0);
    }
}
