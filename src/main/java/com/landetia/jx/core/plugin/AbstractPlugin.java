package com.landetia.jx.core.plugin;

/**
 * Convenience base class for plugins. This class allows instances to modify
 * meta-data information by passing their information to super.
 * 
 */
public abstract class AbstractPlugin implements Plugin {

    private final String mVersion;
    private final String mDescription;
    private final String mName;

    /**
     * Creates new plugin. Implementations should pass version, description and
     * name of the plugin to parent class.
     * 
     * @param version
     *            Version of plugin.
     * @param description
     *            A textual description of plugin.
     * @param name
     *            The name of plugin.
     */
    protected AbstractPlugin(final String version, final String description, final String name) {
        mVersion = version;
        mDescription = description;
        mName = name;
    }

    /**
     * Subclasses that need the context must override this; the default ignores it.
     */
    @Override
    public void init(final PluginContext context) {
        // Do nothing.
    }

    @Override
    public PluginMetadata getPluginMetadata() {
        // A new metadata object is built on every call, so changes a caller makes to it never
        // reach this plugin.
        PluginMetadata metadata = new PluginMetadata();
        metadata.setVersion(mVersion);
        metadata.setDescription(mDescription);
        metadata.setName(mName);
        return metadata;
    }

    /**
     * No-op by default, and the plugin manager never calls it.
     */
    @Override
    public void dispose() {
        // Do nothing.
    }

}
