package com.landetia.jx.core.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Default implementation of plugin manager. Implementation works with
 * {@link ServiceLoader}.
 * 
 * 
 */
class DefaultPluginManager implements PluginManager {

    /** Context object related to this manager. */
    private final PluginContext mPluginContext;

    /**
     * Creates new DefaultPluginManager with given context.
     * 
     * @param pluginContext
     *            Context for manager.
     */
    protected DefaultPluginManager(final PluginContext pluginContext) {
        mPluginContext = pluginContext;
    }

    /**
     * Finds implementation of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * @param <T>
     *            Type of interface or class.
     */
    @Override
    public <T extends Plugin> T findImplementation(final Class<T> clazz) {

        // Takes whichever provider ServiceLoader yields first, which follows the order of entries
        // in the service files. getPlugins has already made sure there is at least one.
        Iterator<T> plugins = getPlugins(clazz);
        T plugin = plugins.next();
        initialisePlugin(plugin);
        return plugin;
    }

    /**
     * Finds implementation of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * @param <T>
     *            Type of interface or class.
     */
    @Override
    public <T extends Plugin> T findImplementation(final Class<T> clazz, final PluginSelector<T> selector) {

        // Each call loads afresh through ServiceLoader, so every lookup creates and initialises
        // new plugin instances.
        Iterator<T> plugins = getPlugins(clazz);
        T plugin = null;
        while (plugins.hasNext()) {
            T candidate = plugins.next();
            if (selector.evaluate(candidate)) {
                // Only the chosen candidate is initialised; rejected ones are created but never
                // get init.
                initialisePlugin(candidate);
                plugin = candidate;
                break;
            }
        }

        // Reached when every candidate was rejected; providers exist but none fit.
        if (plugin == null) {
            throw new IllegalStateException("None of the found plugins passed evaluation");
        }

        return plugin;
    }

    /**
     * Finds implementations of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * 
     * @param <T>
     *            Type of interface or class.
     * 
     * @return List of plug-in instances.
     */
    @Override
    public <T extends Plugin> List<T> findImplementations(final Class<T> clazz, final PluginSelector<T> selector) {
        Iterator<T> plugins = getPlugins(clazz);
        List<T> ret = new ArrayList<T>();

        while (plugins.hasNext()) {
            T candidate = plugins.next();
            // Every accepted candidate is initialised in provider order. An empty result is
            // treated as an error, not returned.
            if (selector.evaluate(candidate)) {
                initialisePlugin(candidate);
                ret.add(candidate);
            }
        }

        if (ret.isEmpty()) {
            throw new IllegalStateException("None of the found plugins passed evaluation");
        }

        return ret;
    }

    /**
     * Finds implementations of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * @param <T>
     *            Type of interface or class.
     */
    @Override
    public <T extends Plugin> List<T> findImplementations(final Class<T> clazz) {

        Iterator<T> plugins = getPlugins(clazz);
        List<T> ret = new ArrayList<T>();

        // All providers are returned, each initialised with the same shared context.
        while (plugins.hasNext()) {
            T plugin = plugins.next();
            initialisePlugin(plugin);
            ret.add(plugin);
        }

        return ret;
    }

    private <T extends Plugin> Iterator<T> getPlugins(final Class<T> clazz) {

        if (clazz == null) {
            throw new IllegalArgumentException("Interface definition cannot be null");
        }

        // Uses the thread context class loader, so visible providers depend on the calling thread.
        ServiceLoader<T> implLoader = ServiceLoader.load(clazz);
        Iterator<T> iterator = implLoader.iterator();
        // Failing here means callers never see an empty iterator or an empty list from the
        // unfiltered lookups.
        if (!iterator.hasNext()) {
            throw new IllegalStateException("There is no plugin implementation to load for " + clazz.getName());
        }
        return iterator;
    }

    private <T extends Plugin> void initialisePlugin(T plugin) {
        plugin.init(mPluginContext);
    }
}
