// Stand-in for libGDX's StringBuilder, written from the project's caller (ShortMainFragment):
// appends strings in a chain and gives back the text.
package com.badlogic.gdx.utils;

public class StringBuilder {

    private final java.lang.StringBuilder chars = new java.lang.StringBuilder();

    public StringBuilder append(String text) {
        chars.append(text);
        return this;
    }

    @Override
    public String toString() {
        return chars.toString();
    }
}
