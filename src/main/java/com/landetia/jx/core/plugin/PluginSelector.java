package com.landetia.jx.core.plugin;

/**
 * Selection rule for plugin.
 * 
 * @param <T>
 *            Plugin type that is known and accessible through plugin manager
 * 
 */
public interface PluginSelector<T extends Plugin> {

    /**
     * Evaluate plugin.
     * 
     * @param candidate
     *            Plugin candidate.
     * @return <code>true</code> if plugin should be selected; otherwise
     *         <code>false</code> indicating that plugin is to be discarded.
     */
    public boolean evaluate(T candidate);

}
