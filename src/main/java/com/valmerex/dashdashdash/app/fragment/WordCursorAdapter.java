/*
 * Binds dictionary words from a cursor into a sticky-header list, colouring the parts of each word
 * that the wildcards matched. applyFilter takes the loader's cursor and glob, compiles a highlight
 * regex with one capture group per wildcard run, computes the header prefix length and then swaps
 * the cursor, which resets the word column and header ids. Headers group rows either by word
 * length or by a leading prefix, following the fragment's preference, and bindView and
 * getHeaderView read each word through getWord.
 */
package com.valmerex.dashdashdash.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.valmerex.dashdashdash.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

final class WordCursorAdapter extends CursorAdapter
        implements StickyListHeadersAdapter
{
    final GlobFragment fragment;

    private final LayoutInflater inflater;
    private int wordColumn;

    /**
     * Regex built from the glob; null when no filter is applied, and rows are then shown
     * uncoloured.
     */
    private Pattern highlightPattern;
    /**
     * Wildcard kind, '?' or '*', of each capture group in highlightPattern, in group order.
     */
    private List<Character> highlightGroups;
    /**
     * Number of leading characters that form the alphabetical header key; never below 1.
     */
    private int prefixLength;
    /**
     * Gives header ids in the order prefixes are first seen; rebuilt on every cursor swap, so ids
     * hold only for one cursor.
     */
    private HashMap<String, Long> idsByPrefix;
    private long nextId;

    public WordCursorAdapter(final GlobFragment fragment, final Context context)
    {
        super(context, null, 0); // no content observer; use notifyDataSetInvalidated() to update

        this.fragment = fragment;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * getItem moves the cursor to the position and returns it, or null when there is no cursor;
     * wordColumn was set by swapCursor for that same cursor.
     */
    final String getWord(int position)
    {
        final Cursor cursor = (Cursor)this.getItem(position);
        return cursor == null ? null : cursor.getString(this.wordColumn);
    }

    @Override
    public final long getHeaderId(int position)
    {
        this.getCursor().moveToPosition(position);
        long id;
        final String word = this.getWord(position);
        assert word != null;

        final int length = word.length();

        // By length the id is the length itself, so every five-letter word gets id 5.
        // Alphabetically, the first prefixLength characters map to a counter: with prefixLength 1,
        // the first prefix seen, say "A", gets 0 and the next new one, "B", gets 1.
        if (this.fragment.isGroupByLength()) {
            id = length;
        } else {
            final String prefix = word.substring(0, this.prefixLength);
            assert this.idsByPrefix != null;
            Long idObj = this.idsByPrefix.get(prefix);

            if (idObj == null) {
                idObj = this.nextId++;
                this.idsByPrefix.put(prefix, idObj);
            }

            id = idObj;
        }

        return id;
    }

    /**
     * Builds the highlight regex: each run of '?' becomes one group of dots, each '*' becomes its
     * own "(.*)" group, and other characters are copied as they are. Example: "??T*" gives
     * "(..)T(.*)" with groups ['?', '*'] and a prefixLength of 2.
     */
    public final Cursor applyFilter(Cursor newCursor, String filterString)
    {
        if (filterString == null) {
            this.highlightPattern = null;
            this.highlightGroups = null;
        } else {
            {
                final int length = filterString.length();
                int leadingWildcards = 0;

                {
                    final StringBuilder buf = new StringBuilder(length * 2); // pessimistic
                    final List<Character> groups = new ArrayList<Character>();
                    boolean inGroup = false;

                    for (int i = 0; i < length; ++i) {
                        char c = filterString.charAt(i);

                        // A group opens only on the first '?' of a run and records one kind, so
                        // "???" is one group of three dots rather than three groups.
                        if (c == '?') { // equality comparison, not string comparison
                            if (!inGroup) {
                                buf.append('(');
                                inGroup = true;
                                groups.add(c);
                            }

                            buf.append('.');
                        } else {
                            if (inGroup) {
                                buf.append(')');
                                inGroup = false;
                            }

                            if (c == '*') { // equality comparison, not string comparison
                                buf.append("(.*)");
                                groups.add(c);
                            } else {
                                buf.append(c);
                            }
                        }
                    }

                    // Closes a group left open when the glob ends in '?'.
                    if (inGroup) {
                        buf.append(')');
                    }

                    this.highlightPattern = Pattern.compile(buf.toString());
                    this.highlightGroups = groups.isEmpty() ? Collections.<Character>emptyList()
                            : Collections.unmodifiableList(groups);
                }

                {
                    // Counts the leading '?' characters; a glob that starts with a letter or '*'
                    // still gets 1, so alphabetical headers then key on the first letter.
                    for (int i = 0; i < length; ++i) {
                        if (filterString.charAt(i) == '?') { // equality comparison, not string comparison
                            ++leadingWildcards;
                        } else {
                            break;
                        }
                    }

                    this.prefixLength = Math.max(1, leadingWildcards);
                }
            }
        }

        // The swap happens even when the pattern is cleared, and the old cursor is returned to the
        // caller rather than closed.
        return this.swapCursor(newCursor);
    }

    @Override
    public final View getHeaderView(final int position, View convertView, final ViewGroup parent)
    {
        View result;

        // Reuses the recycled header view when one is given; a new one is inflated from
        // header_word, and either way it is cast to TextView below.
        if (convertView == null) {
            result = this.inflater.inflate(R.layout.header_word, parent, false);

            if (result == null) {
                return null;
            }
        } else {
            result = convertView;
        }

        final String word = this.getWord(position);
        assert word != null;

        final int length = word.length();
        final Resources resources = this.fragment.getResources();
        String text;

        // By length, the plural resource gets the length both as quantity and as format argument;
        // otherwise the header shows the word's first prefixLength characters, the same key
        // getHeaderId uses.
        if (this.fragment.isGroupByLength()) {
            text = resources.getQuantityString(
                    R.plurals.header_group_by_length, length, length);
        } else {
            text = resources.getString(
                    R.string.header_group_alphabetically,
                    word.substring(0, this.prefixLength)
            );
        }

        ((TextView)result).setText((text == null) ? null : Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        return result;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        final SpannableString text = new SpannableString(cursor.getString(this.wordColumn));

        if (this.highlightPattern != null) {
            assert this.highlightGroups != null;
            final Matcher matcher = this.highlightPattern.matcher(text.toString());

            // find() takes the first match anywhere in the word. Each group was recorded in
            // highlightGroups when it opened, so group i maps to entry i-1; '*' groups are green
            // and '?' groups blue. Example: "(..)T(.*)" on "CATS" colours "CA" blue and "S" green.
            if (matcher.find()) {
                for (int i = 1, count = matcher.groupCount(); i <= count; ++i) {
                    final boolean isStar =
                            (this.highlightGroups.get(i - 1) == '*'); // equality comparison
                    final ForegroundColorSpan color = new ForegroundColorSpan(context.getResources().getColor(isStar
                            ? android.R.color.holo_green_dark : android.R.color.holo_blue_dark));

                    text.setSpan(
                            color,
                            matcher.start(i),
                            matcher.end(i),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
        }

        ((TextView)view).setText(text, TextView.BufferType.SPANNABLE);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return this.inflater.inflate(R.layout.row_word, parent, false);
    }

    @Override
    public final Cursor swapCursor(Cursor newCursor)
    {
        // Runs for every cursor change, including those from applyFilter; a cursor without a
        // "word" column throws here. Each new cursor gets an empty id map and ids from 0, while a
        // null cursor leaves wordColumn at -1 and no map.
        this.wordColumn = newCursor == null
                ? -1 : newCursor.getColumnIndexOrThrow("word");
        this.idsByPrefix = newCursor == null ? null : new HashMap<String, Long>(26);
        this.nextId = 0;
        return super.swapCursor(newCursor);
    }
}
