/*
 * Maps one typed character to replacement text, or to null to keep the character.
 */
package com.valmerex.dashdashdash.app.text.filter;

public interface CharMapper {
    CharSequence mapChar(char c);
}
