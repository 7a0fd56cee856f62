/*
 * Feeds WordCursorAdapter a one-row cursor and a glob through applyFilter, then renders the row
 * and its header. show encodes the spans and the header as one string, so each case fits in a
 * single assertion.
 */
package com.valmerex.dashdashdash.app.fragment;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.valmerex.dashdashdash.app.R;
import com.valmerex.dashdashdash.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordCursorAdapterTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WordCursorAdapter adapter = new WordCursorAdapter(
            (GlobFragment) activity.getFragmentManager().findFragmentById(R.id.globFragment), activity);

    /** Shows word under glob; returns its coloured ranges as "start-end:colour" and its header. */
    private String show(String glob, String word) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "word"});
        cursor.addRow(new Object[]{1, word});
        // The glob is set together with the cursor, since the colour ranges depend on both.
        adapter.applyFilter(cursor, glob);
        Spanned text = (Spanned) ((TextView) adapter.getView(0, null, null)).getText();
        StringBuilder result = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Any colour other than holo green is reported as blue.
            boolean green = span.getForegroundColor() == activity.getColor(android.R.color.holo_green_dark);
            result.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span))
                    .append(green ? ":green " : ":blue ");
        }
        TextView header = (TextView) adapter.getHeaderView(0, null, null);
        return result.append(header.getText()).toString();
    }

    @Test
    public void globRunsBecomeColouredGroupsAndLeadingUnknownsSetThePrefix() {
        // In CARTOON, the "??" run is 1-3 (AR) in blue and the '*' tail is 4-7 (OON) in green. The
        // header is "C", the letter before the first unknown.
        assertEquals("1-3:blue 4-7:green C…", show("C??T*", "CARTOON"));
        assertEquals("2-4:blue C…", show("CA??", "CART"));
        // Leading unknowns cover 0-2 (CA) in blue, and the '*' covers 3-5 (TY) in green. Here the
        // header takes the word's first two letters, CA.
        assertEquals("0-2:blue 3-5:green CA…", show("??T*", "CATTY"));
        // A glob with no unknowns adds no spans, and the header still shows one letter.
        assertEquals("C…", show("CAT", "CAT"));
    }
}
