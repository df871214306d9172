package com.dalmero.stoptabaco.screens.gopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

public class GoProTest extends AppTestBase {

    // J15: side menu -> GoProActivity; unpaid stays open; an owned purchase makes the full version
    @Test
    public void buyingMakesTheFullVersion() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("UpdatedToFullVersionNotification"));
        MainActivity main = start(MainActivity.class);
        assertEquals(6, menuSize(main));
        shadowOf(main).clickMenuItem(6);
        GoProActivity goPro = follow(GoProActivity.class);
        assertTrue(((TextView) goPro.findViewById(R.id.lineDaysProgram)).getText().toString().contains("28"));

        goPro.findViewById(R.id.updateProButton).performClick();
        idle(1);
        assertFalse(goPro.isFinishing());
        assertFalse(ProgramHelper.isFullVersion());

        BillingClient.ownForTests(app.getString(R.string.sku_pro_upgrade));
        goPro.findViewById(R.id.updateProButton).performClick();
        idle(1);
        assertTrue(goPro.isFinishing());
        assertTrue(ProgramHelper.isFullVersion());
        assertEquals(List.of("UpdatedToFullVersionNotification"), heard);
        assertTrue(app.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE).getBoolean("AppFeatureAllFeatures", false));
        assertEquals(5, menuSize(main));
        CalculatorActivity calculator = start(CalculatorActivity.class);
        idle(5);
        assertEquals(View.GONE, banner(calculator.findViewById(android.R.id.content)).getVisibility());
    }

    private static AppBanner banner(View view) {
        if (view instanceof AppBanner) return (AppBanner) view;
        AppBanner found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = banner(((ViewGroup) view).getChildAt(i));
        return found;
    }

    private static int menuSize(MainActivity main) {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu.size();
    }
}
