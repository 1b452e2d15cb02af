package com.landetia.jx.core.plugin;

/**
 * A plugin manager factory.
 * 
 */
public class PluginManagerFactory {

    /**
     * Creates and returns new plugin manager.
     * 
     * @return A plugin manager instance.
     */
    public static PluginManager createPluginManager() {

        // Each manager gets its own new context object, passed to every plugin it initialises.
        PluginContext pluginContext = new PluginContextImpl();

        return new DefaultPluginManager(pluginContext);
    }

    /**
     * Plug-in management is provided by static methods of this class.
     */
    protected PluginManagerFactory() {
        // Protected constructor.
    }

}
