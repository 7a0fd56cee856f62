/*
 * Lets the host activity hear when results are cleared or their count changes.
 */
package com.valmerex.dashdashdash.app.fragment;

public interface ResultCallbacks
{
    void onCleared();
    void onCountChanged(int count);
}
