package com.landetia.jx.core.plugin;

/**
 * Basic plug-in interface. Interface only requires that plug-in must be able to
 * be initialized and disposed. It is up to clients to define the main
 * functionality of a plug-in as part of some other API.
 * 
 * <h3>Plug-in Discovery</h3> In case this plug-in mechanism it utilized as part
 * of an API the API is required to do the following:
 * <ol>
 * <li>Each implementation of an interface or a base class must register itself
 * as a plug-in by creating a file to tho following folder (assuming that
 * <code>com.example.foo.api.IFactory</code> is the name of API interface for
 * the plug-in):
 * {@code META-INF\services\com.example.foo.api.IFactory}.
 * <li>The filename must match the following rule:
 * 
 * <pre>
 * <interface name> ::= <package name> (.<package name>)+ '.' <type name>
 * </pre>
 * 
 * <li>Each line in the service file must contain fully qualified name of an
 * implementation or API specific factory class. An example could be:
 * {@code com.example.foo.impl.FooFactoryA}
 * <li>From API it is possible to load implementations with
 * {@link java.util.ServiceLoader} class. The instance must not be created by
 * quering class names from {@link Class#getClassLoader()}.
 * </ol>
 * 
 * @see PluginManager
 */
public interface Plugin {

    /**
     * Initializes plug-in.
     * 
     * @param context
     *            Context for plug-in.
     */
    public void init(PluginContext context);

    /**
     * Provides information about this plug-in.
     * 
     * @return Plug-in meta-data.
     */
    public PluginMetadata getPluginMetadata();

    /**
     * Disposes this plug-in making it unusable.
     */
    public void dispose();
}
