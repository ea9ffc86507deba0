package com.welbelix.core.navigation;

/**
 * Carries no members; types implement it only to be tagged.
 */
public interface Marker {
    // Just a marker interface
}
