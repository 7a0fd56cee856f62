/*
 * Maps each whitespace character typed into the query to GlobFragment's whitespace mark, returning
 * null for every other character.
 */
package com.valmerex.dashdashdash.app.fragment;

import com.valmerex.dashdashdash.app.text.filter.CharMapper;

/**
 * @see com.valmerex.dashdashdash.app.fragment.GlobFragment: onViewCreated
 */
final class WhitespaceReplacer implements CharMapper
{
    final GlobFragment fragment;

    WhitespaceReplacer(final GlobFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence mapChar(char c)
    {
        return Character.isWhitespace(c) ? GlobFragment.WHITESPACE_MARK : null;
    }
}
