/*
 * Checks the profile screen, opened from MainActivity's side menu item 1, against stored
 * preferences. The name field and the carousel start from the saved values. setTerapeuta(2) shows
 * as carousel index 1, and picking carousel position 2 stores 3, so the stored therapist is always
 * one more than the carousel index. Back with a blank name shows the required-name message and
 * keeps both the screen and the old name; back with a valid name finishes and saves both fields.
 */
package com.dalmero.stoptabaco.screens.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;

public class EditProfileTest extends AppTestBase {

    // Side menu -> profile: a blank name is refused, then the new name and the carousel's therapist are saved
    @Test
    public void profileSavesNameAndTherapist() {
        prefs().setUsername("Ana");
        prefs().setTerapeuta(2);
        MainActivity main = start(MainActivity.class);
        assertTrue(shadowOf(main).clickMenuItem(1));
        EditProfileActivity profile = follow(EditProfileActivity.class);
        EditText name = profile.findViewById(R.id.nameEditText);
        assertEquals("Ana", name.getText().toString());
        assertEquals(1, profile.getCurrentTherapistIndex());

        // Two spaces rather than an empty string, so a whitespace-only name must also be refused.
        name.setText("  ");
        profile.onBackPressed();
        idle(1);
        AlertDialog dialog = (AlertDialog) dialog(profile, MessageDialog.TAG).getDialog();
        assertEquals(profile.getString(R.string.TXT_NAME_REQUIRED),
                ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialogContainer)).getChildAt(0)).getText().toString());
        // Dismissing the message must neither finish the activity nor write the blank name, which
        // is still "Ana" in the preferences.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(profile.isFinishing());
        assertEquals("Ana", prefs().getUsername());

        name.setText("Luis");
        RecyclerView carousel = profile.findViewById(R.id.carousel);
        // findViewByPosition returns only a laid-out child, so position 2 has to be on screen. The
        // idle(2) after the click lets the carousel settle before the index is read.
        View third = carousel.getLayoutManager().findViewByPosition(2);
        third.performClick();
        idle(2);
        assertEquals(2, profile.getCurrentTherapistIndex());
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertEquals("Luis", prefs().getUsername());
        assertEquals(3, prefs().getTerapeuta());
    }
}
