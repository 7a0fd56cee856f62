/*
 * Decides whether a typed character may stay in the input.
 */
package com.valmerex.dashdashdash.app.text.filter;

public interface CharPredicate {
    boolean accepts(char c);
}
