package com.welbelix.core.storage.image;

/**
 * Names of the content kept with a record
 *
 */

public class ImageNames {

    /**
     * The web address held by the text, as ContentExtractor finds it
     *
     * @param text - Text to search, may be null
     * @return the web address, or null when the text holds none
     */

    public static String findWebAddress(String text) {

        // Delegates, so both names give the same answer, null included.
        return ContentExtractor.extractContent(text);
    }
}
