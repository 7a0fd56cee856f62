/*
 * Replaces the two wildcard characters typed into the query with coloured copies of themselves:
 * '*' becomes a green ANY_CHARS_WILDCARD and '-' becomes a blue WHITESPACE_MARK, both from the
 * platform holo palette, while any other character returns null. WordCursorAdapter uses the same
 * colours when it highlights the matched parts of result words.
 */
package com.valmerex.dashdashdash.app.fragment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.valmerex.dashdashdash.app.text.filter.CharMapper;

/**
 * @see GlobFragment: onViewCreated
 */
final class WildcardSpanFactory implements CharMapper
{
    final GlobFragment fragment;
    final Context context;

    WildcardSpanFactory(final GlobFragment fragment, final Context context)
    {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final CharSequence mapChar(char c)
    {
        final Object span;
        final String wildcard;

        // The case labels are literals equal to the first characters of ANY_CHARS_WILDCARD and
        // WHITESPACE_MARK.
        switch (c) {
            case '*':
                span = new ForegroundColorSpan(this.context.getResources().
                        getColor(android.R.color.holo_green_dark));
                wildcard = GlobFragment.ANY_CHARS_WILDCARD;
                break;

            case '-':
                span = new ForegroundColorSpan(this.context.getResources().
                        getColor(android.R.color.holo_blue_dark));
                wildcard = GlobFragment.WHITESPACE_MARK;
                break;

            default:
                return null;
        }

        final SpannableString ss = new SpannableString(wildcard);
        // The span covers the whole one-character string and is exclusive at both ends, so text
        // typed next to it is not coloured.
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
