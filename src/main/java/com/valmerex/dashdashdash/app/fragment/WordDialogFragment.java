/*
 * Shows a dialog titled with one word and a list of actions from dialog_words_items: the first
 * item starts a web search for a definition of the word, the second copies it to the clipboard.
 * newInstance passes the word through the fragment arguments and onCreate reads it back, so it is
 * kept when the fragment is re-created.
 */
package com.valmerex.dashdashdash.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.valmerex.dashdashdash.app.R;

public final class WordDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener
{
    private String word;

    /**
     * Use this factory rather than the constructor, since onCreate throws when no arguments are
     * set.
     */
    public static WordDialogFragment newInstance(final String word)
    {
        final Bundle args = new Bundle(1);
        args.putString("word", word);

        final WordDialogFragment fragment = new WordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which)
    {
        // which is the index of the tapped item, so the order of dialog_words_items must match
        // these cases, and any other index throws. Example: tapping item 0 for "CAT" searches
        // "define: CAT".
        switch (which) {
            case 0:
                final Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent.putExtra(SearchManager.QUERY, "define: " + this.word);
                this.startActivity(searchIntent);
                break;

            case 1:
                final ClipboardManager cm = (ClipboardManager)
                        this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // "Clipped Word" is the clip's label; the word itself is the clipped text.
                final ClipData clip = ClipData.newPlainText("Clipped Word", this.word);
                cm.setPrimaryClip(clip);
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle args = this.getArguments();
        if (args == null) {
            throw new IllegalStateException();
        }

        this.word = args.getString("word");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(this.getActivity())
                .setTitle(this.word)
                .setItems(R.array.dialog_words_items, this)
                .create();
    }
}
