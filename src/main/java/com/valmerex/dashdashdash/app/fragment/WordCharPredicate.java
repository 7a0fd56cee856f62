/*
 * Accepts letters, the whitespace mark and the any-chars wildcard, and rejects all else, including
 * digits, '?' and whitespace, which the earlier filter has already turned into the mark.
 */
package com.valmerex.dashdashdash.app.fragment;

import com.valmerex.dashdashdash.app.text.filter.CharPredicate;

/**
 * @see com.valmerex.dashdashdash.app.fragment.GlobFragment: onViewCreated
 */
final class WordCharPredicate implements CharPredicate
{
    final GlobFragment fragment;

    WordCharPredicate(final GlobFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(char c)
    {
        return Character.isLetter(c)
                || c == GlobFragment.WHITESPACE_MARK.charAt(0)
                || c == GlobFragment.ANY_CHARS_WILDCARD.charAt(0);
    }
}
