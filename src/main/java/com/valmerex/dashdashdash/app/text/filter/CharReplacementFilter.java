/*
 * Acts as an InputFilter that replaces each typed character for which the mapper returns text, and
 * keeps the others as they are. It returns null when nothing was replaced, so unchanged input is
 * accepted as entered. Otherwise it returns the rewritten text with its spans.
 */
package com.valmerex.dashdashdash.app.text.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class CharReplacementFilter implements InputFilter {
    private final CharMapper mapper;

    public CharReplacementFilter(CharMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = null;
        if (start != end) {
            SpannableStringBuilder builder = new SpannableStringBuilder(source.subSequence(start, end));
            int replaced = 0;
            // The loop runs backwards because a replacement may change the length. For example, if
            // 'a' maps to "xy" in "ab", index 1 is handled first, so offset 0 is still correct
            // when it is reached.
            for (int index = end - 1; index >= start; index--) {
                CharSequence replacement = this.mapper.mapChar(source.charAt(index));
                if (replacement != null) {
                    builder.replace(index - start, (index - start) + 1, replacement);
                    replaced++;
                }
            }
            // The filter counts replacements instead of comparing lengths, so a replacement of the
            // same length is still returned.
            if (replaced > 0) {
                result = builder;
            }
        }
        return result;
    }
}
