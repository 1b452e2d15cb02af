/*
 * Holds a plug-in's name, version and description in three mutable string fields with plain
 * getters and setters. Nothing is checked, so any of them may be null until it is set.
 */
package com.landetia.jx.core.plugin;

/**
 * Information about a plug-in: its name, version and description.
 */
public class PluginMetadata {

    private String mVersion;
    private String mDescription;
    private String mName;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(final String version) {
        mVersion = version;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }
}
