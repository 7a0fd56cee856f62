/*
 * Queries a dictionary through RawWordCursorLoader with a DatabaseCopyHelper. A database file that
 * does not exist yet is written on the first query. A name that cannot be copied yields a null
 * cursor and leaves no file behind.
 */
package com.valmerex.dashdashdash.app.database.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.valmerex.dashdashdash.app.content.loader.RawWordCursorLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCopyHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingDatabaseIsCopiedFromItsAsset() {
        // Precondition: the file is absent, so the query below is what creates it.
        assertFalse(context.getDatabasePath("british_english.db").exists());

        // '?' stands for one unknown letter, so "COLO?R" matches COLOUR and nothing else.
        Cursor cursor = new RawWordCursorLoader(context,
                new DatabaseCopyHelper(context, "british_english.db"), "COLO?R", false).loadInBackground();

        assertTrue(context.getDatabasePath("british_english.db").length() > 0);
        assertTrue(cursor.moveToFirst());
        assertEquals("COLOUR", cursor.getString(1));
        assertEquals(1, cursor.getCount());
    }

    @Test
    public void failedCopyLeavesNoFileAndTheQueryNoCursor() {
        Object result = new RawWordCursorLoader(context,
                new DatabaseCopyHelper(context, "missing.db"), "C?T", false).loadInBackground();

        // After the failed copy the loader returns null instead of throwing, and no partial file
        // is left on disk.
        assertNull(result);
        assertFalse(context.getDatabasePath("missing.db").exists());
    }
}
