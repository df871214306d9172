/*
 * Reuses the therapist picker screen to edit the profile name and therapist, with the next button
 * hidden. Leaving by back or by the next action saves first. If the trimmed name is empty, a
 * warning is shown and the screen stays open.
 */
package com.dalmero.stoptabaco.screens.profile;

import android.os.Bundle;
import android.widget.EditText;

import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.screens.firststeps.SelectTherapistActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

public class EditProfileActivity extends SelectTherapistActivity {
	EditText nameField;

	@Override
	public void setupLayout() {
		setContentView(R.layout.activity_edit_profile);
	}

	/**
	 * Does nothing here, so picking a therapist does not advance. saveProfile reads the choice
	 * from getCurrentTherapistIndex instead.
	 */
	@Override
	public void selectTherapist(int pos) {
	}

	private boolean saveProfile() {
		int pos = getCurrentTherapistIndex();
		// Stored one-based, so index 0 is saved as 1. The therapist is saved even when the name
		// check below fails.
		PrefsStore.getInstance().setTerapeuta(pos + 1);

		String name = nameField.getText().toString().trim();
		hideKeyboard();
		if (!name.isEmpty()) {
			PrefsStore.getInstance().setUsername(name);
			return true;
		} else {
			MessageDialog.show(R.string.TXT_AVISO, R.string.TXT_NAME_REQUIRED);
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		if (saveProfile()) {
			super.onBackPressed();
		}
	}

	@Override
	public void runNextAction() {
		if (saveProfile()) {
			finish();
		}
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		nameField = findViewById(R.id.nameEditText);
		nameField.setText(PrefsStore.getInstance().getUsername());

		setNextButtonVisible(false);
	}
}
