package com.landetia.jx.core.plugin;

import java.util.List;

/**
 * Plugin manager interface.
 */
public interface PluginManager {

    /**
     * Finds implementation of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * @param <T>
     *            Type of interface or class.
     * 
     * @return A plug-in instance.
     */
    public <T extends Plugin> T findImplementation(final Class<T> clazz);

    /**
     * Finds first implementation of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * 
     * @param selector
     *            Selector rule indicating which plug-in instance is the most
     *            appropriate for a case.
     * 
     * @param <T>
     *            Type of interface or class.
     * 
     * @return Found plug-in instance.
     */
    public <T extends Plugin> T findImplementation(Class<T> clazz, PluginSelector<T> selector);

    /**
     * Finds implementations of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * 
     * @param selector
     *            Selector rule indicating which plug-in instance is the most
     *            appropriate for a case.
     * 
     * @param <T>
     *            Type of interface or class.
     * 
     * @return List of plug-in instances.
     */
    public <T extends Plugin> List<T> findImplementations(Class<T> clazz, PluginSelector<T> selector);

    /**
     * Finds implementations of an interface or base class that extends or
     * implements {@link Plugin}.
     * 
     * @param clazz
     *            Interface or base class of the plugin for which implementation
     *            is to be found.
     * @param <T>
     *            Type of interface or class.
     * 
     * @return List of plugins registered for the service interface.
     */
    public <T extends Plugin> List<T> findImplementations(final Class<T> clazz);

}
