/*
 * Concatenates texts in order, skipping nulls; the returned value is the StringBuilder itself.
 */
package com.dradenix.tool;

/**
 * Joins texts, skipping null ones.
 */
public class TextUtil {

    public static CharSequence concat(CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder;
    }
}
