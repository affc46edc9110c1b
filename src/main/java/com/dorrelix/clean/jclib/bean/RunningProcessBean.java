package com.dorrelix.clean.jclib.bean;

/**
 * A running app process: its label, package name and memory size in bytes.
 */
public class RunningProcessBean {
    public String name;
    public String packageName;
    public long memorySize;

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }
}
