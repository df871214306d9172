/*
 * Checks FeatureFlags through the two calls that change them: AnalyticsHelper.giveGift for one
 * feature and ProgramHelper.setFullVersion for all of them. listen registers a local receiver that
 * collects the feature name from each change broadcast. Local broadcasts are handed out through
 * the main looper, so each test calls idle(1) before it reads the collected names.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class FeatureFlagsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    private List<String> listen() {
        List<String> heard = new ArrayList<>();
        // The receiver is never unregistered; it lives only as long as this test's application.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("AppFeatureName"));
            }
        }, new IntentFilter("AppFeatureValueChangedMessage"));
        return heard;
    }

    // A gift enables its feature once and broadcasts the change
    @Test
    public void giftEnablesOnce() {
        List<String> heard = listen();
        assertFalse(FeatureFlags.isEnabled(app, "week1"));
        assertTrue(AnalyticsHelper.giveGift(app, "week1"));
        // A repeated gift returns false, and the single "week1" entry heard later shows that no
        // second broadcast went out.
        assertFalse(AnalyticsHelper.giveGift(app, "week1"));
        assertTrue(FeatureFlags.isEnabled(app, "week1"));
        // Gifts are per feature: enabling week1 leaves week2 off.
        assertFalse(FeatureFlags.isEnabled(app, "week2"));
        idle(1);
        assertEquals(List.of("week1"), heard);
    }

    // Master flag: follows the full version and overrides each feature while on
    @Test
    public void masterFlagFollowsFullVersion() {
        List<String> heard = listen();
        ProgramHelper.setFullVersion(true);
        assertTrue(FeatureFlags.isEnabled(app, "week2"));
        // With the master flag on, the feature already reads enabled, so the gift returns false
        // and sends no "week2" broadcast.
        assertFalse(AnalyticsHelper.giveGift(app, "week2"));
        ProgramHelper.setFullVersion(false);
        assertFalse(FeatureFlags.isEnabled(app, "week2"));
        idle(1);
        // One broadcast for each setFullVersion call, both under the all-features name and never
        // under "week2".
        assertEquals(List.of("AppFeatureAllFeatures", "AppFeatureAllFeatures"), heard);
    }
}
