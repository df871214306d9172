package com.dalmero.stoptabaco;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalmero.stoptabaco.screens.test.TestActivity;
import com.dalmero.stoptabaco.ui.listbox.ListBox;

/**
 * A tab of MainActivity: it has a title and is told when its tab is selected or left. Elsewhere it
 * shows while it is resumed.
 */
public class TitledFragment extends Fragment {
	private int titleRes;

	public void setTitleRes(int res) {
		titleRes = res;
	}

	/**
	 * The tab's title; empty until setTitleRes has run.
	 */
	public String getTitle() {
		return titleRes != 0 ? ProgramHelper.getStringRes(titleRes) : "";
	}

	/**
	 * Called when its tab is selected.
	 */
	public void markShown() {
	}

	/**
	 * Called when its tab is left.
	 */
	public void markHidden() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!(getActivity() instanceof MainActivity))
			markShown();
	}

	@Override
	public void onPause() {
		if (!(getActivity() instanceof MainActivity))
			markHidden();
		super.onPause();
	}

	public Activity getActivityOrCurrent() {
		Activity activity = getActivity();
		return activity != null ? activity : BaseActivity.getCurrent();
	}

	public boolean canResolveIntent(Intent intent) {
		return ((BaseActivity) getActivityOrCurrent()).canResolveIntent(intent);
	}

	public void openMainActivity() {
		ScreenActivity.openMainActivity(getActivityOrCurrent());
	}

	public String getStringByName(String name) {
		return ProgramHelper.readTextAsset(name);
	}

	public String getContextHelpPage(String name) {
		return ProgramHelper.readTextAsset(name);
	}

	public String[] getStringArray(String name) {
		return ProgramHelper.readLocalizedLines(name);
	}

	public void showAlertWithAction(String title, String text, Runnable action) {
		ProgramHelper.openBookWithAction(getActivityOrCurrent(), title, text, action);
	}

	public void showAlertWithActionBundle(String title, String text, Runnable action, Bundle bundle) {
		ProgramHelper.openBookWithBundle(getActivityOrCurrent(), title, text, action, bundle);
	}

	public void showListBox(ListBox listBox, String title) {
		ProgramHelper.openMenu(getActivityOrCurrent(), listBox, title, null, null);
	}

	public void showListBoxWithActions(ListBox listBox, String title, Runnable nextAction, Runnable onShowAction) {
		ProgramHelper.openMenu(getActivityOrCurrent(), listBox, title, nextAction, onShowAction);
	}

	public void launchTest(int testId, TestActivity.EndTestListener listener) {
		ProgramHelper.openTest(getActivityOrCurrent(), testId, listener);
	}

	/**
	 * Starts the picker for result (to this fragment) once reading storage is allowed.
	 */
	public void requestStoragePermission(int requestCode) {
		if (ScreenActivity.needsStoragePermission(getContext()))
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
		else
			startActivityForResult(ScreenActivity.createPickIntent(requestCode), requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			startActivityForResult(ScreenActivity.createPickIntent(requestCode), requestCode);
	}
}
