/*
 * Checks plug-in lookup through a manager from PluginManagerFactory. Found instances must come
 * back initialised with a context, in registration order, and filtered by a selector. A lookup
 * that matches nothing must fail with IllegalStateException, and a null type with
 * IllegalArgumentException. JUnit 4 creates a new test instance for each test method, so each test
 * gets a fresh manager.
 */
package com.landetia.jx.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class PluginManagerTest {

    /** Plug-in type of the tests, registered in META-INF/services. */
    public abstract static class Greeter extends AbstractPlugin {
        /**
         * Set by init. The tests read this private field directly, which Java allows because the
         * nested class belongs to the test class.
         */
        private PluginContext mContext;

        protected Greeter(final String version, final String name) {
            // The description is derived from the name, so English gives "Greets in English", as
            // checked in the first test.
            super(version, "Greets in " + name, name);
        }

        @Override
        public void init(final PluginContext context) {
            mContext = context;
        }
    }

    public static class EnglishGreeter extends Greeter {
        public EnglishGreeter() {
            super("1.0", "English");
        }
    }

    public static class FinnishGreeter extends Greeter {
        public FinnishGreeter() {
            super("2.0", "Finnish");
        }
    }

    private final PluginManager mManager = PluginManagerFactory.createPluginManager();

    /**
     * Accepts only version "2.0", which among the two test plug-ins is FinnishGreeter alone.
     */
    private final PluginSelector<Greeter> mVersion2 = candidate -> "2.0".equals(candidate.getPluginMetadata().getVersion());

    @Test
    public void findsFirstImplementationInitialised() {
        Greeter greeter = mManager.findImplementation(Greeter.class);

        assertEquals("English", greeter.getPluginMetadata().getName());
        assertEquals("Greets in English", greeter.getPluginMetadata().getDescription());
        assertNotNull(greeter.mContext);
    }

    @Test
    public void findsAllImplementationsInRegistrationOrder() {
        List<Greeter> greeters = mManager.findImplementations(Greeter.class);

        assertEquals(2, greeters.size());
        assertEquals("English", greeters.get(0).getPluginMetadata().getName());
        assertEquals("Finnish", greeters.get(1).getPluginMetadata().getName());
        // Both instances must have been given the very same context object, not one each.
        assertSame(greeters.get(0).mContext, greeters.get(1).mContext);
    }

    @Test
    public void choosesImplementationsByRule() {
        assertEquals("Finnish", mManager.findImplementation(Greeter.class, mVersion2).getPluginMetadata().getName());

        List<Greeter> greeters = mManager.findImplementations(Greeter.class, mVersion2);
        assertEquals(1, greeters.size());
        assertEquals("Finnish", greeters.get(0).getPluginMetadata().getName());
    }

    @Test
    public void rejectsMissingTypeUnmatchedRuleAndNullType() {
        final PluginSelector<Greeter> none = candidate -> false;

        // Asking for the base Plugin type is expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> mManager.findImplementation(Plugin.class));
        assertThrows(IllegalStateException.class, () -> mManager.findImplementation(Greeter.class, none));
        // A list lookup with no match throws rather than returning an empty list.
        assertThrows(IllegalStateException.class, () -> mManager.findImplementations(Greeter.class, none));
        // A null type gets a different exception from the no-match cases.
        assertThrows(IllegalArgumentException.class, () -> mManager.findImplementations(null));
    }
}
