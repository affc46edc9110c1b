package com.dorrelix.clean.jclib.bean;

/**
 * A row of the app table: an app and a folder of its data, relative to a storage root.
 */
public class AppBean {
    public String label;
    public String packageName;
    public String path;
}
