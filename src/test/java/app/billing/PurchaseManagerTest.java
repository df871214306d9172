package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.dalmero.stoptabaco.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManagerTest extends AppTestBase {

    // Billing callbacks: a query reports owned items; a cancelled or an owned purchase reports and frees the window
    @Test
    public void queryAndPurchaseResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Records, for example, "0:true" for response code 0 with "pro" owned.
        PurchaseManager.PurchaseListener record = (mgr, code) -> results.add(code + ":" + mgr.hasItem("pro"));

        PurchaseManager.queryPurchases(record);
        PurchaseManager.startPurchase(activity, "pro", record);
        // The window blocks touches from the moment the purchase starts until its callback runs.
        assertTrue(untouchable(activity));
        idle(1);
        assertEquals(List.of("0:false", BillingClient.BillingResponse.USER_CANCELED + ":false"), results);
        assertFalse(untouchable(activity));

        BillingClient.ownForTests("pro");
        results.clear();
        PurchaseManager.startPurchase(activity, "pro", record);
        idle(1);
        PurchaseManager.queryPurchases(record);
        idle(1);
        assertEquals(List.of("0:true", "0:true"), results);
        assertFalse(untouchable(activity));
    }

    /**
     * True while FLAG_NOT_TOUCHABLE is among the window's layout flags.
     */
    private static boolean untouchable(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }
}
