/*
 * Exercises the crisis tab, page 1 of MainActivity's pager, and the CrisisFXActivity it starts.
 * The media player, the content pickers and the picked files are all faked. Choices travel to
 * CrisisFXActivity as extras named with EXTRA_PREFIX, so the tests check those extras alongside
 * the screen. Editors open MessageDialogs, which the helpers show, read and press with an idle
 * after each step. The tests cover the default crisis, custom values in the full version, a reset
 * to the defaults, and the pro alert a free user sees.
 */
package com.dalmero.stoptabaco.screens.crisis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CrisisTest extends AppTestBase {
    /**
     * Prefix shared by every crisis extra, such as MESSAGE, MINUTES, IMAGE, MUSIC and INDEX.
     */
    private static final String EXTRA_PREFIX = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_";
    /**
     * The create listener fills this list in creation order, so players.get(0) is the first player
     * the crisis screen made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void fakeMedia() {
        // Every data source reports a 60-second length and no preparation delay, so playback can
        // start and loop under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Moves the pager to page 1, the crisis tab, and idles so the page's views exist before
     * buttons are clicked.
     */
    private static ActivityController<MainActivity> crisisTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
        idle(1);
        return main;
    }

    private static AlertDialog shownDialog(MainActivity main) {
        idle(1);
        return (AlertDialog) dialog(main, MessageDialog.TAG).getDialog();
    }

    private static String dialogText(AlertDialog dialog) {
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialogContainer)).getChildAt(0)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(1);
    }

    /**
     * Without this entry the PackageManager resolves no activity for the pick intent. The fake
     * "picker" lets that intent resolve.
     */
    private static void addPicker(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Captures the picker intent, serves the given bytes under a content URI unique to the button,
     * and returns RESULT_OK with that URI as though a file had been chosen.
     */
    private static void pick(MainActivity main, int button, byte[] bytes) {
        main.findViewById(button).performClick();
        Intent picker = nextStarted();
        Uri uri = Uri.parse("content://picker/" + button);
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle(1);
    }

    // A crisis button with nothing stored shows the default image, message and 15-minute countdown with the bundled music looping, then closes
    @Test
    public void crisisButtonRunsDefaultCrisis() {
        ActivityController<MainActivity> tab = crisisTab();
        MainActivity main = tab.get();
        main.findViewById(R.id.crisisButton2).performClick();
        // MainActivity is paused before following, as it would be once the crisis screen is in
        // front.
        tab.pause();
        CrisisFXActivity fx = follow(CrisisFXActivity.class);
        assertEquals(main.getString(R.string.default_crisis_message), ((TextView) fx.findViewById(R.id.crisisMessage)).getText().toString());
        assertNotNull(((ImageView) fx.findViewById(R.id.crisisImage)).getDrawable());
        assertEquals("15:00", ((TextView) fx.findViewById(R.id.crisisTime)).getText().toString());
        Bundle extras = fx.getIntent().getExtras();
        assertEquals("file:///android_asset/music/relax_and_dream.mp3", extras.getString(EXTRA_PREFIX + "MUSIC"));
        // INDEX records which of the crisis buttons was pressed, here crisisButton2.
        assertEquals(2, extras.getInt(EXTRA_PREFIX + "INDEX"));
        // After 14 of the 15 minutes the screen is still open and the bundled track is playing and
        // looping. The last minute finishes it.
        idle(14 * 60);
        assertTrue(!fx.isFinishing());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        idle(60);
        assertTrue(fx.isFinishing());
    }

    // Full version customises message, time, image and music; the crisis uses them until a reset restores the defaults
    @Test
    public void customValuesUntilReset() throws Exception {
        // The image and audio pickers are registered up front, because only the full version opens
        // them.
        prefs().setFullVersion(true);
        addPicker(new Intent(Intent.ACTION_PICK).setType("image/*"));
        addPicker(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
        ActivityController<MainActivity> tab = crisisTab();
        MainActivity main = tab.get();
        main.findViewById(R.id.selectMessageButton).performClick();
        AlertDialog dialog = shownDialog(main);
        ((EditText) dialog.findViewById(R.id.message)).setText("Aguanta");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.selectTimeButton).performClick();
        dialog = shownDialog(main);
        assertEquals("15 minutos", ((TextView) dialog.findViewById(R.id.timeLabel)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.timeSlider)).setProgress(5);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A three-byte image and a two-byte track. The length checks further down show the crisis
        // reads local copies of exactly these bytes.
        pick(main, R.id.selectImageButton, new byte[] { 1, 2, 3 });
        pick(main, R.id.selectMusicButton, new byte[] { 4, 5 });

        main.findViewById(R.id.crisisButton1).performClick();
        CrisisFXActivity fx = follow(CrisisFXActivity.class);
        assertEquals("Aguanta", ((TextView) fx.findViewById(R.id.crisisMessage)).getText().toString());
        assertEquals("20:00", ((TextView) fx.findViewById(R.id.crisisTime)).getText().toString());
        Bundle extras = fx.getIntent().getExtras();
        assertEquals(20, extras.getInt(EXTRA_PREFIX + "MINUTES"));
        assertEquals(3, Files.readAllBytes(new File(extras.getString(EXTRA_PREFIX + "IMAGE")).toPath()).length);
        assertEquals(2, Files.readAllBytes(new File(extras.getString(EXTRA_PREFIX + "MUSIC")).toPath()).length);
        fx.findViewById(R.id.closeButton).performClick();
        // After the crisis screen closes, MainActivity is paused and resumed to return to the tab.
        tab.pause().resume();

        main.findViewById(R.id.defaultButton).performClick();
        // Confirming the reset clears the stored message, and the next crisis gets the default
        // message, 15 minutes, and the bundled image and music.
        press(shownDialog(main), DialogInterface.BUTTON_POSITIVE);
        assertNull(prefs().getCrisisMessage());
        main.findViewById(R.id.crisisButton0).performClick();
        extras = follow(CrisisFXActivity.class).getIntent().getExtras();
        assertEquals(main.getString(R.string.default_crisis_message), extras.getString(EXTRA_PREFIX + "MESSAGE"));
        assertEquals(15, extras.getInt(EXTRA_PREFIX + "MINUTES"));
        assertEquals("file:///android_asset/default_crisis_image.png", extras.getString(EXTRA_PREFIX + "IMAGE"));
        assertEquals("file:///android_asset/music/relax_and_dream.mp3", extras.getString(EXTRA_PREFIX + "MUSIC"));
    }

    // A free user gets the pro alert instead of each editor; help shows the crisis text
    @Test
    public void freeUserGetsProAlertAndHelp() {
        // Without the full version, each of the four editors opens only the pro_feature alert.
        // Dismissing it starts no picker and leaves the crisis time at 0.
        MainActivity main = crisisTab().get();
        for (int id : new int[] { R.id.selectMessageButton, R.id.selectTimeButton, R.id.selectImageButton, R.id.selectMusicButton }) {
            main.findViewById(id).performClick();
            AlertDialog dialog = shownDialog(main);
            assertEquals(main.getString(R.string.pro_feature), dialogText(dialog));
            press(dialog, DialogInterface.BUTTON_NEGATIVE);
            assertNull(nextStarted());
        }
        assertEquals(0, prefs().getCrisisTime());
        assertTrue(shadowOf(main).clickMenuItem(R.id.helpButton));
        String help = dialogText(shownDialog(main));
        // Help opens from the menu and shows the crisis asset, compared here only up to its first
        // "<br>".
        assertTrue(help, help.startsWith(ProgramHelper.readTextAsset("book/crisis").split("<br>")[0]));
    }
}
