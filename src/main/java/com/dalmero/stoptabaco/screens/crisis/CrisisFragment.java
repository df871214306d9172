/*
 * Lets the user set up the crisis screen's image, music, message and time, and starts that screen
 * from one of four buttons. Each value is stored in PrefsStore. Its load method reads it into a
 * field and falls back to a built-in default when nothing is stored. The pick dialogs, the
 * activity results and the reset confirmation write values back. Every edit goes through
 * hasProAccess first and otherwise shows the purchase alert. The two dialog layouts are inflated
 * once in onCreateView and wired in onViewCreated, so that order must hold before any dialog is
 * shown.
 */
package com.dalmero.stoptabaco.screens.crisis;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.io.FileUtils;
import com.renroren.widget.ITEditText;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

public class CrisisFragment extends TitledFragment
{
	/**
	 * Request codes given to requestStoragePermission and matched again in onActivityResult to
	 * tell an image pick from an audio pick.
	 */
	private static final int REQUEST_IMAGE = 101, REQUEST_AUDIO = 100;
	/**
	 * The position of a button's id in this array is the crisis index passed to
	 * CrisisFXActivity.launch.
	 */
	private static int[] crisisButtonIds = { R.id.crisisButton0, R.id.crisisButton1, R.id.crisisButton2, R.id.crisisButton3 };
	private String crisisImage, crisisMusic, crisisMessage;
	private int crisisTimeMinutes;
	private ImageButton imageButton, musicButton;
	private ITEditText messageInput;
	private SeekBar timeSlider;
	private TextView timeLabel;
	private View messageDialogView, timeDialogView;
	
	private View.OnClickListener crisisButtonListener = new View.OnClickListener()
	{
		@Override public void onClick(View v)
		{
			int id = v.getId();
			// Searches from the end for the clicked id; an id not in the array leaves i at -1, and
			// that value is still passed on.
			int i = crisisButtonIds.length - 1;
			while (i >= 0 && id != crisisButtonIds[i]) --i;
			
			// All four values are reloaded from PrefsStore just before launching, so the screen
			// gets whatever was last saved, or the defaults after a reset.
			loadImage(); loadMusic(); loadMessage(); loadTime();
			CrisisFXActivity.launch(i, crisisImage, crisisMusic, crisisMessage, crisisTimeMinutes);
		}
	};
	private View.OnClickListener imageClickListener = view -> pickImage(view);
	private View.OnClickListener musicClickListener = view -> pickMusic(view);
	private View.OnClickListener messageClickListener = new View.OnClickListener()
	{
		private void saveMessage(DialogInterface dialog, int which)
		{
			// Runs as the dialog's callback; the text is kept in the field and in PrefsStore at
			// once.
			crisisMessage = messageInput.getText().toString();
			PrefsStore.getInstance().setCrisisMessage(crisisMessage);
		}
		
		@Override public void onClick(View v)
		{
			if (hasProAccess())
			{
				// Reloading first makes the editor show the stored message rather than unsaved
				// text left from an earlier opening of the dialog.
				loadMessage();
				messageInput.setText(crisisMessage);
				
				MessageDialog d = MessageDialog.newDialogWithView(getString(R.string.message_frame_title), messageDialogView, (dialog, which) -> saveMessage(dialog, which));
				d.setCancelableChain(true);
				d.showNow();
			}
			else showProFeatureAlert("customize_crisis_message");
		}
	};
	private View.OnClickListener timeClickListener = new View.OnClickListener()
	{
		private void saveTime(DialogInterface dialog, int which)
		{
			// The slider runs from 0 to 15, so the saved time is 15 to 30 minutes; progress 5
			// saves 20.
			crisisTimeMinutes = 15 + timeSlider.getProgress();
			PrefsStore.getInstance().setCrisisTime(crisisTimeMinutes);
		}
		
		@Override public void onClick(View v)
		{
			if (hasProAccess())
			{
				// loadTime followed by updateTimeLabel moves the slider to the stored value,
				// dropping any unsaved drag from an earlier opening.
				loadTime();
				updateTimeLabel();
				
				MessageDialog d = MessageDialog.newDialogWithView(getString(R.string.time_frame_title), timeDialogView, (dialog, which) -> saveTime(dialog, which));
				d.setCancelableChain(true);
				d.showNow();
			}
			else showProFeatureAlert("customize_crisis_time");
		}
	};
	private View.OnClickListener resetClickListener = v -> confirmReset(v);
	private SeekBar.OnSeekBarChangeListener timeSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override public void onStopTrackingTouch(SeekBar seekBar) { }

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Only user drags update the field; the setProgress call in updateTimeLabel also fires
			// this listener, with fromUser false, and this check keeps that call from looping
			// back.
			if (fromUser)
			{
				crisisTimeMinutes = 15 + progress;
				updateTimeLabel();
			}
		}
	};
	
	private void showHelp()
	{ MessageDialog.show(getString(R.string.TXT_CRISIS), getContextHelpPage("book/crisis")); }
	
	/**
	 * cta names the feature that raised the alert and is handed to purchaseProVersion only when
	 * the positive button is pressed; the event is logged whether or not the user buys.
	 */
	private void showProFeatureAlert(String cta)
	{
		AnalyticsHelper.logAppEvent("alertProFeature");
		
		MessageDialog d = MessageDialog.newDialogWithRes(R.string.TXT_AVISO, R.string.pro_feature, (dialog, which) ->
		{
			if (which == DialogInterface.BUTTON_POSITIVE) ProgramHelper.purchaseProVersion(cta);
		}, R.string.hazte_pro, R.string.no_thanks);
		d.setCancelableChain(true);
		d.showNow();
	}
	
	/**
	 * Custom crisis settings are open either in the full version or when the remote flag unlocks
	 * them in the free one.
	 */
	private boolean hasProAccess()
	{ return ProgramHelper.isFullVersion() || RemoteConfigFlags.isFreeCustomCrisis(); }
	
	private void pickImage(View v)
	{
		if (hasProAccess()) requestStoragePermission(REQUEST_IMAGE);
		else showProFeatureAlert("customize_crisis_image");
	}
	
	private void pickMusic(View v)
	{
		if (hasProAccess()) requestStoragePermission(REQUEST_AUDIO);
		else showProFeatureAlert("customize_crisis_music");
	}
	
	private void confirmReset(View v)
	{ MessageDialog.showWithRes(R.string.TXT_AVISO, R.string.reset_crisis_values_q, (dialog, which) -> onResetConfirmed(dialog, which), R.string.alert_ok, R.string.alert_cancel); }
	
	private void onResetConfirmed(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE) resetValues();
	}
	
	private void loadImage()
	{
		crisisImage = PrefsStore.getInstance().getCrisisImage();
		// A null preference means nothing custom was chosen, so the bundled asset is used.
		if (crisisImage == null) crisisImage = "file:///android_asset/default_crisis_image.png";
	}
	
	private void loadMessage()
	{
		crisisMessage = PrefsStore.getInstance().getCrisisMessage();
		if (crisisMessage == null) crisisMessage = getString(R.string.default_crisis_message);
	}
	
	private void loadMusic()
	{
		crisisMusic = PrefsStore.getInstance().getCrisisMusic();
		if (crisisMusic == null) crisisMusic = "file:///android_asset/music/relax_and_dream.mp3";
	}
	
	private void loadTime()
	{
		crisisTimeMinutes = PrefsStore.getInstance().getCrisisTime();
		// Zero marks an unset time (resetValues stores 0), which falls back to the 15-minute
		// minimum.
		if (crisisTimeMinutes == 0) crisisTimeMinutes = 15;
	}
	
	private void updateTimeLabel()
	{
		// Inverse of the save formula: 20 minutes puts the slider at 5.
		timeSlider.setProgress(crisisTimeMinutes - 15);
		timeLabel.setText(getString(R.string.time_crisis_fmt, crisisTimeMinutes));
	}
	
	private void resetValues()
	{
		// Nulls and zero are stored rather than defaults, so each load method picks its default
		// again on the next read.
		PrefsStore.getInstance().setCrisisImage(crisisImage = null);
		PrefsStore.getInstance().setCrisisMusic(crisisMusic = null);
		PrefsStore.getInstance().setCrisisMessage(crisisMessage = null);
		PrefsStore.getInstance().setCrisisTime(crisisTimeMinutes = 0);
	}
	
	@Override
	public void markShown()
	{
		super.markShown();
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		for (int id : crisisButtonIds)
		{ view.findViewById(id).setOnClickListener(crisisButtonListener); }
		
		imageButton = view.findViewById(R.id.selectImageButton); imageButton.setOnClickListener(imageClickListener);
		musicButton = view.findViewById(R.id.selectMusicButton); musicButton.setOnClickListener(musicClickListener);
		view.findViewById(R.id.selectMessageButton).setOnClickListener(messageClickListener);
		view.findViewById(R.id.selectTimeButton).setOnClickListener(timeClickListener);
		view.findViewById(R.id.defaultButton).setOnClickListener(resetClickListener);
		// The image and music buttons are enabled only if some installed app can handle the
		// matching pick intent.
		imageButton.setEnabled(canResolveIntent(ProgramHelper.createPickImageIntent()));
		musicButton.setEnabled(canResolveIntent(ProgramHelper.createPickAudioIntent()));
		
		// set properties for message dialog
		messageInput = messageDialogView.findViewById(R.id.message);
		// Single-line with horizontal scrolling off keeps Enter from adding newlines while long
		// text still wraps to up to four visible lines, and the keyboard shows a Done action.
		messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		messageInput.setSingleLine(true);
		messageInput.setMaxLines(4);
		messageInput.setHorizontallyScrolling(false);
		messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// set properties for time dialog
		timeLabel = timeDialogView.findViewById(R.id.timeLabel);
		timeSlider = timeDialogView.findViewById(R.id.timeSlider);
		// A maximum of 15 over the 15-minute base gives the 15 to 30 minute range.
		timeSlider.setMax(15);
		timeSlider.setOnSeekBarChangeListener(timeSeekListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only OK results carrying one of the two request codes are handled here; anything else
		// goes to the superclass.
		if (resultCode == Activity.RESULT_OK)
		{
			Uri uri = intent.getData();
			if (requestCode == REQUEST_AUDIO)
			{
				// The picked content is handed to FileUtils.copyUriToFile under a fixed name, and
				// the returned value, not the Uri itself, is stored as the music preference.
				crisisMusic = FileUtils.copyUriToFile(getContext(), uri, "CustomCrisisMusic.music");
				PrefsStore.getInstance().setCrisisMusic(crisisMusic);
				return;
			}
			else if (requestCode == REQUEST_IMAGE)
			{
				crisisImage = FileUtils.copyUriToFile(getContext(), uri, "CustomCrisisImage.bitmap");
				PrefsStore.getInstance().setCrisisImage(crisisImage);
				return;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitleRes(R.string.crisis_title);
		// Needed for onCreateOptionsMenu to be called, which adds the help button handled in
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
	{ inflater.inflate(R.menu.menu_help, menu); }
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_crisis, container, false);
		// Dialog bodies are inflated with no parent and kept as fields; each dialog reuses the
		// same view, so onViewCreated configures their children only once.
		messageDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_crisis_message, null);
		timeDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_crisis_time, null);
		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		if (item.getItemId() == R.id.helpButton)
		{
			showHelp();
			return true;
		}
		else return super.onOptionsItemSelected(item);
	}
}
