package com.landetia.jx.core.plugin;

/**
 * Default implementation for {@link PluginContext}.
 * 
 */
class PluginContextImpl implements PluginContext {

}
