package com.dorrelix.clean.jclib.bean;

/**
 * A row of the cache table. pathType 0 means path is a fixed path under a storage root; any other
 * value means a "/<<<" rule for FileUtils.findFiles.
 */
public class CacheBean {
    public int id;
    public String packageName;
    public String label;
    public String cacheType;
    public String path;
    public int flag;
    public int pathType;
}
