/*
 * Tests the relax screens with Robolectric's media shadows. @Config has Robolectric instrument the
 * relax package's classes. The @Before hook gives every media source a duration and records each
 * ShadowMediaPlayer as it is created, so tests can count players and read their states. Sessions
 * are reached from MainActivity's pager page 2 or by starting RelaxSessionActivity directly. The
 * music button pressed decides the player: button 0 creates none, and button 4 goes through a
 * content picker whose result is copied to a file. The guide test checks that a topic opens
 * BookActivity with the matching title and asset text.
 */
package com.dalmero.stoptabaco.screens.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Config(instrumentedPackages = "com.dalmero.stoptabaco.screens.relax")
public class RelaxTest extends AppTestBase {
    /**
     * Filled by the create listener in creation order, so players.get(0) is the first player a
     * test made. Each test instance gets a new list, so counts do not carry over between tests.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void fakeMedia() {
        // MediaInfo(60000, 0) gives every source a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Switches the pager to page 2 and idles once, so that page's views are attached before a
     * button is looked up on it.
     */
    private static MainActivity relaxTab() {
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle(1);
        return main;
    }

    private static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    /**
     * True while FLAG_KEEP_SCREEN_ON is set on the window; the session test expects it on while
     * playing and off after stop.
     */
    private static boolean keptOn(Activity activity) { return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0; }

    /**
     * Idles first so that the dialog shown by onBackPressed is attached before it is looked up by
     * MessageDialog.TAG.
     */
    private static AlertDialog shownDialog(RelaxSessionActivity session) {
        idle(1);
        return (AlertDialog) dialog(session, MessageDialog.TAG).getDialog();
    }

    // From the relax tab a session with music 2 plays, stops and shows the time spent and no bpm readings
    @Test
    public void sessionFromTabShowsTimeSpent() {
        relaxTab().findViewById(R.id.relaxSessionButton).performClick();
        RelaxSessionActivity session = follow(RelaxSessionActivity.class);
        session.findViewById(R.id.relaxMusicButton2).performClick();
        assertTrue(session.findViewById(R.id.relaxMusicButton2).isSelected());
        assertFalse(session.findViewById(R.id.relaxMusicButton0).isSelected());
        // The music choice is saved as soon as its button is clicked, before play is pressed.
        assertEquals(2, prefs().getInt("RelaxMusicTypeKey"));
        session.findViewById(R.id.playButton).performClick();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(keptOn(session));
        idle(125);
        session.findViewById(R.id.stopButton).performClick();
        // END is the shadow state after release, so stopping the session releases the player
        // rather than only stopping it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(keptOn(session));
        // The label reads 2 min 5 s, that is 2 × 60 + 5 = 125, matching the idle(125) before stop.
        assertEquals("2 min 5 s", text(session, R.id.timeLabel));
        assertEquals("--", text(session, R.id.bpmStartLabel));
        assertEquals("--", text(session, R.id.bpmVariationLabel));
        // After stop, the stop button is gone from the layout, not merely hidden, so findViewById
        // returns null.
        assertNull(session.findViewById(R.id.stopButton));
    }

    // Back during a silent run asks; No keeps it running, Yes ends it; back on the menu closes at once
    @Test
    public void backDuringRunAsks() {
        RelaxSessionActivity session = start(RelaxSessionActivity.class);
        // Music 0 creates no player, yet the run still counts as running, so back asks for
        // confirmation.
        session.findViewById(R.id.relaxMusicButton0).performClick();
        session.findViewById(R.id.playButton).performClick();
        assertTrue(players.isEmpty());
        session.onBackPressed();
        // NEGATIVE is No: the run keeps going, as the stop button still present shows.
        press(shownDialog(session), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(session.isFinishing());
        assertNotNull(session.findViewById(R.id.stopButton));
        session.onBackPressed();
        press(shownDialog(session), DialogInterface.BUTTON_POSITIVE);
        assertTrue(session.isFinishing());

        // A fresh session that was never played is at its menu, so back there finishes at once
        // without a dialog.
        RelaxSessionActivity menu = start(RelaxSessionActivity.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    /**
     * Clicks one dialog button and idles once so its action has run before the next assertion.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(1);
    }

    // The own-file button picks an audio file that is copied, stored as type 4 and played
    @Test
    public void ownMusicFileIsPickedAndPlayed() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), info);
        RelaxSessionActivity session = start(RelaxSessionActivity.class);
        View own = session.findViewById(R.id.relaxMusicButton4);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        // The intent the own-file button launched is passed back to receiveResult, so the result
        // answers that very request.
        Intent picker = nextStarted();
        Uri uri = Uri.parse("content://picker/song");
        // Three bytes are served for the content URI. The copied file's length of 3 shows the
        // whole stream was written to the file whose path CustomRelaxMusicIdKey holds.
        shadowOf(session.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] { 7, 7, 7 }));
        shadowOf(session).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(4, prefs().getInt("RelaxMusicTypeKey"));
        assertEquals(3, new File(prefs().getString("CustomRelaxMusicIdKey")).length());
        assertTrue(own.isSelected());
        session.findViewById(R.id.playButton).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    // The guide lists the rx topics and a topic opens its own text
    @Test
    public void guideTopicOpensItsText() {
        relaxTab().findViewById(R.id.relaxGuideButton).performClick();
        RelaxGuideActivity guide = follow(RelaxGuideActivity.class);
        ListView list = guide.findViewById(R.id.menu);
        // Four topics are listed. Clicking item 2 must open the title at index 2 of m_StrMenuRelax
        // together with the text of asset book/rx_2.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        Intent book = nextStarted();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(guide.getStringArray("m_StrMenuRelax")[2], book.getStringExtra("com.dalmero.stoptabaco_free.EXTRA_TITLE"));
        assertEquals(ProgramHelper.readTextAsset("book/rx_2"), book.getStringExtra("com.dalmero.stoptabaco_free.EXTRA_TEXT"));
    }
}
