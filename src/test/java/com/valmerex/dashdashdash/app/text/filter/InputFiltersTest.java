/*
 * Checks the InputFilter contract for both filters: a null result keeps the source unchanged, and
 * a returned string replaces the range from start to end.
 */
package com.valmerex.dashdashdash.app.text.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {
    private static final Spanned EMPTY = new SpannableString("");

    @Test
    public void allowedCharsFilterKeepsDeletesOrRejectsAll() {
        AllowedCharsFilter filter = new AllowedCharsFilter(Character::isLetter);

        // When every character is allowed, the filter returns null rather than a copy.
        assertNull(filter.filter("ABC", 0, 3, EMPTY, 0, 0));
        // Only the range from 1 to 5 is filtered, so the leading x is never looked at; the digits
        // 1 and 2 are dropped.
        assertEquals("AC", filter.filter("xA1C2", 1, 5, EMPTY, 0, 0).toString());
        // When nothing is allowed the result is an empty string, which deletes the input.
        assertEquals("", filter.filter("12", 0, 2, EMPTY, 0, 0).toString());
        assertNull(filter.filter("", 0, 0, EMPTY, 0, 0));
    }

    @Test
    public void charReplacementFilterReplacesDeletesOrKeeps() {
        CharReplacementFilter filter = new CharReplacementFilter(
                c -> c == ' ' ? "-" : c == '!' ? "" : c == '+' ? "**" : null);

        // The mapper returns null for every character, meaning keep it, so the whole source stays
        // as typed.
        assertNull(filter.filter("AB", 0, 2, EMPTY, 0, 0));
        // The space becomes "-", '!' maps to "" and is deleted, and '+' expands to "**", so six
        // characters become "A-B**C".
        assertEquals("A-B**C", filter.filter("A B!+C", 0, 6, EMPTY, 0, 0).toString());
    }
}
