/*
 * Acts as an InputFilter that removes each character of newly entered text that the predicate
 * rejects. It returns null, which keeps the input unchanged, when every character passes.
 * Otherwise it returns only the kept characters, with their spans.
 */
package com.valmerex.dashdashdash.app.text.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class AllowedCharsFilter implements InputFilter {
    private final CharPredicate predicate;

    public AllowedCharsFilter(CharPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = null;
        // An empty range, as happens on a deletion, passes through unchanged.
        if (start != end) {
            SpannableStringBuilder builder = new SpannableStringBuilder(source.subSequence(start, end));
            // The loop runs backwards so that deleting a character does not shift the characters
            // not yet visited. For example, with "a1b" and a letters-only predicate, index 1 is
            // removed and "ab" is left.
            for (int index = end - 1; index >= start; index--) {
                if (!this.predicate.accepts(source.charAt(index))) {
                    builder.delete(index - start, (index - start) + 1);
                }
            }
            int length = builder.length();
            if (length != end - start) {
                // When every character is rejected the result is "", which drops the whole
                // insertion.
                result = length == 0 ? "" : builder;
            }
        }
        return result;
    }
}
