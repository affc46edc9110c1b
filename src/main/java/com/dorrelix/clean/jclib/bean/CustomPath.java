package com.dorrelix.clean.jclib.bean;

/**
 * A row of the custom path table: a folder relative to a storage root and the name shown for it.
 */
public class CustomPath {
    public String path;
    public String alias;

    public CustomPath(String path, String alias) {
        this.path = path;
        this.alias = alias;
    }
}
