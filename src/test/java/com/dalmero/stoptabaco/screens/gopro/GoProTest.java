/*
 * Drives the upgrade flow end to end under Robolectric. MainActivity's side menu item 6 opens
 * GoProActivity, and MainActivity is then paused and stopped as it would be beneath it. The buy
 * button is clicked twice. The first click has no owned purchase, so the screen stays open and the
 * version stays free. The second comes after BillingClient.ownForTests marks the pro SKU as owned,
 * and must finish the screen, set the full-version flag, persist the feature preference and send
 * exactly one local broadcast. Restarting MainActivity then checks the rebuilt menu, and a new
 * CalculatorActivity checks the banner.
 */
package com.dalmero.stoptabaco.screens.gopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.screens.calculator.CalculatorActivity;
import com.dalmero.stoptabaco.ui.AppBanner;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class GoProTest extends AppTestBase {

    // Side menu -> GoProActivity (MainActivity paused beneath); unpaid stays open; an owned purchase makes
    // the full version, and the side menu shown on return has no Go Pro
    @Test
    public void buyingMakesTheFullVersion() {
        // The receiver is registered before MainActivity exists, so a broadcast sent at any point
        // in the flow is recorded. The list is compared whole at the end, so a second broadcast
        // would also fail the test.
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("UpdatedToFullVersionNotification"));
        // buildActivity(...).setup() is used instead of start so the controller is kept and
        // MainActivity can later be paused, stopped, restarted and resumed by hand.
        ActivityController<MainActivity> below = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = below.get();
        idle(1);
        assertEquals(6, sideMenu(main).size());
        // clickMenuItem takes the menu item id 6, the same id that findItem(6) must no longer
        // return after the upgrade.
        shadowOf(main).clickMenuItem(6);
        // Stopping MainActivity here means the menu assertions after restart().resume() see what
        // it shows on return, not the menu it built at setup.
        below.pause().stop();
        GoProActivity goPro = follow(GoProActivity.class);
        assertTrue(((TextView) goPro.findViewById(R.id.lineDaysProgram)).getText().toString().contains("28"));

        goPro.findViewById(R.id.updateProButton).performClick();
        idle(1);
        assertFalse(goPro.isFinishing());
        assertFalse(ProgramHelper.isFullVersion());

        // Only after this call does the same click succeed; the click above is the unpaid case and
        // must leave the activity open and the flag false.
        BillingClient.ownForTests(app.getString(R.string.sku_pro_upgrade));
        goPro.findViewById(R.id.updateProButton).performClick();
        idle(1);
        assertTrue(goPro.isFinishing());
        assertTrue(ProgramHelper.isFullVersion());
        assertEquals(List.of("UpdatedToFullVersionNotification"), heard);
        assertTrue(app.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE).getBoolean("AppFeatureAllFeatures", false));
        // Restart and resume reverse the pause and stop above; the menu then drops from 6 items to
        // 5 and has no item with id 6.
        below.restart().resume();
        idle(1);
        assertEquals(5, sideMenu(main).size());
        assertEquals(null, sideMenu(main).findItem(6));
        CalculatorActivity calculator = start(CalculatorActivity.class);
        idle(5);
        // The banner is searched for from the content root, so the test does not depend on where
        // the layout places it.
        assertEquals(View.GONE, banner(calculator.findViewById(android.R.id.content)).getVisibility());
    }

    /**
     * Depth-first search: returns the view itself if it is an AppBanner, otherwise the first match
     * among its children in order. The loop stops as soon as one child subtree yields a banner,
     * and a leaf that is not a banner gives null.
     */
    private static AppBanner banner(View view) {
        if (view instanceof AppBanner) return (AppBanner) view;
        AppBanner found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = banner(((ViewGroup) view).getChildAt(i));
        return found;
    }

    /** The menu that the action bar shows. */
    private static Menu sideMenu(MainActivity main) {
        return ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }
}
