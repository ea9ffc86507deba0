package com.welbelix.core.storage.image;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Pulls the content address out of shared text
 *
 */

public class ContentExtractor {

    /**
     * Finds the first web address in the text, uses android.util.Patterns
     *
     * @param text - Text to search, may be null
     * @return the web address, or null when the text holds none
     */

    public static String extractContent(String text) {

        // Stays null for null text and for text without any address.
        String result = null;

        if (text != null) {

            Matcher matcher = Patterns.WEB_URL.matcher(text);
            // find() stops at the first match, so later addresses in the same text are ignored.
            if (matcher.find()) {

                result = matcher.group();
            }
        }

        return result;
    }
}
