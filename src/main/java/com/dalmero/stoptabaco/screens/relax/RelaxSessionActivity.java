/*
 * Runs a relaxation session with optional background music by swapping three screens inside one
 * container: a music menu, a running screen and a results screen. The chosen music type is kept in
 * PrefsStore: types 0 to 3 are built-in choices, where 0 means silence, and type 4 is a
 * user-picked track copied to a local file whose path is also stored. Starting records the time,
 * loops the track and keeps the screen on. Stopping releases the player and fills the results
 * screen. Pausing stops the music, and resuming always returns to the menu.
 */
package com.dalmero.stoptabaco.screens.relax;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;
import app.io.FileUtils;

import java.io.FileInputStream;

public class RelaxSessionActivity extends ScreenActivity {

    /**
     * Indexed by music type. Entry 0 is null because type 0 plays nothing, and type 4 has no
     * entry, so callers test for 4 before indexing.
     */
    private static final String[] musicFileNames = {
            null,
            "meditation.mp3",
            "breathe.mp3",
            "relax_and_dream.mp3",
    };
    /**
     * Parallel to musicFileNames, with one label per built-in music type.
     */
    private static final int[] musicLabelIds = {
            R.string.music_none,
            R.string.music_meditation,
            R.string.music_ambient,
            R.string.music_relax_and_dream,
    };

    private View menuView;
    private View runView;
    private View resultsView;
    private ViewGroup contentContainer;
    /**
     * Whichever of menuView, runView or resultsView is attached to contentContainer; showView
     * compares against it so the same view is not added twice.
     */
    private View currentView;

    /**
     * Each button's position in this array equals the music type it selects.
     */
    private View[] menuButtons;
    private TextView timeLabel;
    private TextView bpmStartLabel;
    private TextView bpmEndLabel;
    private TextView bpmVariationLabel;

    /**
     * Null when no music is chosen. For a built-in track it holds an asset URL that only acts as a
     * non-null marker, since startSession reopens the asset by music type. For type 4 it holds the
     * copied file's path, which startSession opens directly.
     */
    private String musicSource;
    private MediaPlayer mediaPlayer;
    private long sessionStartTime;
    private long sessionEndTime;
    private double bpmStart;
    private double bpmEnd;

    private View.OnClickListener menuButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View sender) {
            // The tapped button's position becomes the music type; a sender not found in the array
            // leaves it at 0.
            int musicType = 0;
            for (int i = 0; i < menuButtons.length; i++) {
                if (menuButtons[i] == sender) {
                    musicType = i;
                    break;
                }
            }

            // the last button lets the user pick a custom track
            if (musicType != 4) {
                saveMusicType(musicType);
                updateMusicSource();
                updateMusicSelection();
            }
            else {
                openCustomMusicPicker();
            }
        }
    };

    private View.OnClickListener playButtonListener = (View sender) -> onPlayClick(sender);
    private View.OnClickListener stopButtonListener = (View sender) -> onStopClick(sender);

    private void onPlayClick(View sender) {
        startSession();
    }

    private void onStopClick(View sender) {
        finishSession();
    }

    private void startSession() {
        sessionStartTime = System.currentTimeMillis();
        // finishSession shows the no-bpm text whenever bpmStart is still 0 at the end of the
        // session.
        bpmStart = bpmEnd = 0;

        if (musicSource != null) {
            mediaPlayer = new MediaPlayer();
            try {
                // The stored type is read again because built-in tracks are opened from the assets
                // by index, not through musicSource.
                int musicType = loadMusicType();
                if (musicType == 4) {
                    FileInputStream stream = new FileInputStream(musicSource);
                    mediaPlayer.setDataSource(stream.getFD());
                    stream.close();
                }
                else {
                    String fileName = musicFileNames[musicType];
                    AssetFileDescriptor afd = getAssets().openFd("music/" + fileName);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                // Looping keeps the track going however long the session runs until the stop
                // button.
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                // Any failure to open or prepare the track releases the player, and the session
                // still starts, just without music.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        setKeepScreenOn(true);
        showView(runView);
    }

    private void finishSession() {
        sessionEndTime = System.currentTimeMillis();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setKeepScreenOn(false);

        // Whole seconds are split into minutes and seconds: 125400 ms gives 125 s, shown as 2
        // minutes and 5 seconds.
        long duration = (sessionEndTime - sessionStartTime) / 1000;
        int minutes = (int) (duration / 60);
        int seconds = (int) (duration - minutes * 60);
        timeLabel.setText(getString(R.string.time_spend_fmt, minutes, seconds));

        if (bpmStart != 0) {
            bpmStartLabel.setText(String.valueOf((int) Math.round(bpmStart)));
            bpmEndLabel.setText(String.valueOf((int) Math.round(bpmEnd)));

            if (bpmStart != bpmEnd) {
                // Signed change relative to the start value, rounded: a start of 80 and an end of
                // 72 give -10, shown as "-10%", and the %+d format adds "+" for rises.
                int percent = (int) Math.round((bpmEnd - bpmStart) / bpmStart * 100);
                bpmVariationLabel.setText(String.format("%+d%%", percent));
            }
            else {
                bpmVariationLabel.setText("0%");
            }
        }
        else {
            bpmStartLabel.setText(R.string.no_bpm);
            bpmEndLabel.setText(R.string.no_bpm);
            bpmVariationLabel.setText(R.string.no_bpm);
        }
        showView(resultsView);

        PlayGamesManager.getInstance().reportAchievement("CgkIr5iBuKQGEAIQDQ", 100.0f);
        AnalyticsHelper.logAppEvent("relaxSession");
    }

    /**
     * Same cleanup as the start of finishSession, used when a session ends without results: on a
     * confirmed exit and on pause.
     */
    private void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setKeepScreenOn(false);
    }

    private void updateMusicSelection() {
        int selection = loadMusicType();
        for (int i = 0; i < menuButtons.length; i++) {
            menuButtons[i].setSelected(i == selection);
        }
    }

    private void updateMusicSource() {
        int musicType = loadMusicType();
        // Type 0 clears musicSource, so startSession skips creating a player.
        if (musicType != 0) {
            if (musicType == 4) {
                musicSource = loadCustomMusicId();
            }
            else {
                String fileName = musicFileNames[musicType];
                musicSource = "file:///android_asset/music/" + fileName;
                getString(musicLabelIds[musicType]);
            }
        }
        else {
            musicSource = null;
            getString(musicLabelIds[0]);
        }
    }

    private void showView(View newView) {
        if (newView != currentView) {
            contentContainer.removeView(currentView);
            contentContainer.addView(newView);
            currentView = newView;
        }
    }

    private int loadMusicType() {
        return PrefsStore.getInstance().getInt("RelaxMusicTypeKey");
    }

    private String loadCustomMusicId() {
        return PrefsStore.getInstance().getString("CustomRelaxMusicIdKey");
    }

    private void saveMusicType(int musicType) {
        PrefsStore.getInstance().putInt("RelaxMusicTypeKey", musicType);
    }

    private void saveCustomMusicId(String musicId) {
        PrefsStore.getInstance().putString("CustomRelaxMusicIdKey", musicId);
    }

    private void openCustomMusicPicker() {
        // Passes request code 100, the same code onActivityResult checks before accepting a picked
        // track.
        requestStoragePermission(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri safFileUri = data.getData();
            // The picked content is copied to an app file, so later sessions play from that path
            // instead of the content Uri. Type 4 and the path are both saved, so updateMusicSource
            // can restore them.
            musicSource = FileUtils.copyUriToFile(this, safFileUri, "CustomRelaxMusic.music");
            saveMusicType(4);
            saveCustomMusicId(musicSource);
            updateMusicSelection();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving a running session needs confirmation. A confirmed exit stops the music and
        // closes the activity without showing results or reporting the session.
        if (currentView == runView) {
            MessageDialog.showWithRes(R.string.TXT_TITLE_APP, R.string.cancel_relax_session_q,
                    (DialogInterface dialog, int which) -> onExitConfirmed(dialog, which),
                    R.string.TXT_YES, R.string.TXT_NO);
        }
        else {
            super.onBackPressed();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            stopMusic();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any running session was already stopped by onPause, so the activity always comes back to
        // the menu, with the button highlight refreshed from the stored type.
        showView(menuView);
        updateMusicSelection();
    }

    @Override
    protected void initialize(Bundle savedState) {
        super.initialize(savedState);

        setContentView(R.layout.activity_relax_session);
        contentContainer = findViewById(R.id.contentView);

        menuView = getLayoutInflater().inflate(R.layout.relax_session_main, contentContainer, false);
        menuButtons = new View[5];
        menuButtons[0] = menuView.findViewById(R.id.relaxMusicButton0);
        menuButtons[1] = menuView.findViewById(R.id.relaxMusicButton1);
        menuButtons[2] = menuView.findViewById(R.id.relaxMusicButton2);
        menuButtons[3] = menuView.findViewById(R.id.relaxMusicButton3);
        menuButtons[4] = menuView.findViewById(R.id.relaxMusicButton4);
        for (View menuButton : menuButtons) {
            menuButton.setOnClickListener(menuButtonListener);
        }
        menuView.findViewById(R.id.playButton).setOnClickListener(playButtonListener);

        Intent pickerIntent =  ProgramHelper.createPickAudioIntent();
        // When no app can handle the audio picker intent, the custom button is hidden; INVISIBLE
        // keeps its space in the layout.
        if (!canResolveIntent(pickerIntent)) {
            menuButtons[4].setVisibility(View.INVISIBLE);
        }

        runView = getLayoutInflater().inflate(R.layout.relax_session_run, contentContainer, false);
        runView.findViewById(R.id.stopButton).setOnClickListener(stopButtonListener);

        resultsView = getLayoutInflater().inflate(R.layout.relax_session_results, contentContainer, false);
        timeLabel = resultsView.findViewById(R.id.timeLabel);
        bpmStartLabel = resultsView.findViewById(R.id.bpmStartLabel);
        bpmEndLabel = resultsView.findViewById(R.id.bpmEndLabel);
        bpmVariationLabel = resultsView.findViewById(R.id.bpmVariationLabel);

        // Only the menu is attached at first; the other two screens are added later by showView.
        // updateMusicSource restores musicSource from the stored type, while onResume applies the
        // selection highlight.
        showView(menuView);
        updateMusicSource();
    }
}
