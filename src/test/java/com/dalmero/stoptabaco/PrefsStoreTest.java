/*
 * Checks PrefsStore against the raw "RMS" SharedPreferences file. Dropping the cached instance
 * makes the next prefs() call build a new store, so reset and version handling can be tested with
 * the data already written. The day-record test checks that the byte fields round-trip, that
 * counts read back unsigned and wrap, and how a gap in the records limits the days-done count.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrefsStoreTest extends AppTestBase {

    // reset: an older store is wiped but keeps the full version; the current version is kept; a new install is told apart
    @Test
    public void resetKeepsOnlyFullVersion() throws Exception {
        SharedPreferences rms = RuntimeEnvironment.getApplication().getSharedPreferences("RMS", Context.MODE_PRIVATE);
        // An older RMS_VERSION is seeded with the full version and a username; the new store must
        // drop the name, keep the full version, reset free days to 7 and not count as a new
        // install.
        rms.edit().clear().putInt("RMS_VERSION", 0).putBoolean("RMS_FULL_VERSION", true).putString("RMS_INDEX_USERNAME", "Ana").commit();
        clear(PrefsStore.class, "instance");
        assertNull(prefs().getUsername());
        assertTrue(prefs().isFullVersion());
        assertEquals(7, prefs().getFreeDays());
        assertFalse(prefs().isNewInstall());
        prefs().setUsername("Ana");
        clear(PrefsStore.class, "instance");
        assertEquals("Ana", prefs().getUsername());
        // An empty file makes a new install with no full version.
        rms.edit().clear().commit();
        clear(PrefsStore.class, "instance");
        assertTrue(prefs().isNewInstall());
        assertFalse(prefs().isFullVersion());
    }

    // day records: round trip, counts above 127 read back unsigned and wrap past 255, days done counts consecutive records
    @Test
    public void dayRecordsKeepBytesAndCounts() {
        PrefsStore.DataProgram record = prefs().getDataProgram(0);
        record.day = 31;
        record.month = 11;
        record.yearOffset = 25;
        record.stage = 4;
        // -56 is stored as a byte and must read back unchanged, beside the other fields.
        record.cigarettes = -56;
        prefs().setDataProgram(0, record);
        PrefsStore.DataProgram read = prefs().getDataProgram(0);
        assertEquals("31 11 25 4 -56", read.day + " " + read.month + " " + read.yearOffset + " " + read.stage + " " + read.cigarettes);
        ProgramHelper.currentDay = 1;
        // A count of 200 reads back unsigned; 300 wraps to 300 - 256 = 44.
        ProgramHelper.setDailyCount(200);
        assertEquals(200, ProgramHelper.getCigarettesSmoked(1));
        ProgramHelper.setDailyCount(300);
        assertEquals(44, ProgramHelper.getCigarettesSmoked(1));
        assertEquals(1, prefs().getNdaysDone());
        // Writing record 3 without record 2 leaves the count at 1, so records past a gap are not
        // counted.
        prefs().setDataProgram(3, record);
        assertEquals(1, prefs().getNdaysDone());
    }
}
