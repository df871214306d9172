/*
 * Opens the privacy dialog through side-menu item 5 of MainActivity in two starting states. After
 * the splash has run, the dialog offers the personalisation checkbox, which writes the consent
 * status at once. The choice is then stored in preferences once the dialog closes. Started
 * straight into MainActivity, the dialog shows only the accept button with the options hidden.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.SplashActivity;
import com.dalmero.stoptabaco_free.R;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.core.ads.request.AdRequestFactory;

public class PrivacyTest extends AppTestBase {

    // After the splash's consent request, side menu -> privacy: text, link, the box writes consent
    @Test
    public void boxWritesConsent() {
        // Ten seconds on the looper let the splash finish its consent request and start
        // MainActivity, which follow then builds.
        start(SplashActivity.class);
        idle(10);
        MainActivity main = follow(MainActivity.class);
        shadowOf(main).clickMenuItem(5);
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.default_privacy_text), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.accept_button).getVisibility());
        dialog.findViewById(R.id.link).performClick();
        // Tapping the link must start a VIEW intent for the privacy address rather than open
        // anything inside the app.
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/privacy", link.getDataString());

        CheckBox box = dialog.findViewById(R.id.personalized_checkbox);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.options_container).getVisibility());
        // The box starts checked; one click unchecks it and must write NON_PERSONALIZED to
        // AdRequestFactory straight away.
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, AdRequestFactory.getInstance(main).getConsentStatus());
        dialog.onBackPressed();
        idle(1);
        assertFalse(dialog.isShowing());
        // The key is written only after the back press and one looper pass; the unchecked box is
        // expected to store "0".
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(main).getString("aps_gdpr_pub_pref_li", null));
    }

    // Accept: a privacy notice not yet accepted can't be cancelled; accept stores it and closes
    @Test
    public void acceptStoresAndCloses() {
        // Built without the splash, so the dialog is expected in its unaccepted form with the
        // options hidden.
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(5);
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.options_container).getVisibility());
        dialog.onBackPressed();
        // Back does not close the dialog while the notice is unaccepted.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.accept_button).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyPrefs.getInstance(main).isAccepted());
    }
}
