/*
 * Pairs a name fixed at construction with a value that stays null until setValue; the icon is
 * always the platform media-play drawable.
 */
package com.welbelix.core.storage;

/**
 * Hold value with a name and an icon
 *
 */

public class NamedValue {

    private String name;
    private String value;

    private int icon = android.R.drawable.ic_media_play;

    public NamedValue(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setValue(String value) { this.value = value; }
    public int getIcon() { return icon; }
    public String getValue() { return value; }

}
