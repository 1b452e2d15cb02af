package com.landetia.jx.core.plugin;

/**
 * Plug-in context interface intended to hold information required when
 * initializing a plug-in.
 */
public interface PluginContext {
}
