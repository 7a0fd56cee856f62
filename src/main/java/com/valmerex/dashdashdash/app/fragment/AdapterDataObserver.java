/*
 * Mirrors the word adapter's state onto the fragment's view switcher and result callbacks: a data
 * change shows page 1 and reports the new row count, and an invalidation shows page 0 and reports
 * that results were cleared.
 */
package com.valmerex.dashdashdash.app.fragment;

import android.database.DataSetObserver;
import android.widget.ViewSwitcher;

final class AdapterDataObserver extends DataSetObserver
{
    final GlobFragment fragment;

    AdapterDataObserver(final GlobFragment fragment)
    {
        super();

        this.fragment = fragment;
    }

    private void showPage(final int pageIndex)
    {
        ViewSwitcher vs = this.fragment.viewSwitcher;

        if (vs != null) {
            // Skips the switch when the page is already shown, so repeated notifications do not
            // reset the displayed child.
            if (vs.getDisplayedChild() != pageIndex) {
                vs.setDisplayedChild(pageIndex);
            }
        }
    }

    @Override
    public final void onChanged()
    {
        this.showPage(1);

        final WordCursorAdapter adp = this.fragment.adapter;

        if (adp != null) {
            assert this.fragment.callbacks != null;
            this.fragment.callbacks.onCountChanged(adp.getCount());
        }
    }

    @Override
    public final void onInvalidated()
    {
        this.showPage(0);

        assert this.fragment.callbacks != null;
        this.fragment.callbacks.onCleared();
    }
}
