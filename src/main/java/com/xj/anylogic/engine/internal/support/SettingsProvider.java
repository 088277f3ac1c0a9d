/*
 * Resolves engine settings by key from several sources in a fixed order. getSetting first asks an
 * installed provider, then the registered applet's parameter, then a system property, then a
 * properties resource loaded next to Engine, and finally returns the caller's default. The applet
 * parameter and the system property use the key with SUFFIX appended; the installed provider and
 * the resource use the bare key. The static initializer reflectively invokes a method of a named
 * class and ignores any failure other than ThreadDeath.
 */
package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Engine;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import javax.swing.JApplet;

public abstract class SettingsProvider {
    static final String SUFFIX = new PackedString(new long[]{4952731231382597786L,3943039603090716621L}).toString();

    /**
     * Volatile as well as accessed through synchronized methods, so all lookups see the provider
     * most recently set.
     */
    private static volatile SettingsProvider provider = null;

    /**
     * Held weakly, so the garbage collector can drop the loaded properties, and they are then read
     * again on the next miss.
     */
    private static WeakReference<Properties> propertiesCache = new WeakReference<Properties>(null);
    
    static {
    	try {
    		final Class provider = Class.forName(new PackedString(new long[]{-2589895447117401073L,3249324178350837876L,7105625769523057264L,-687443847486853991L,-7352286940119525079L}).toString());
    		
    		final Method initmod = provider.getMethod(new PackedString(new long[]{8211775463029821959L,1146567412597190000L}).toString(), Object.class);
    		// For a static method the receiver argument is ignored. A missing class or method ends
    		// up in the catch like any other failure.
    		initmod.invoke(provider, new Object[] { null });
    	} catch (Throwable e) {
    		EngineHelpers.rethrowIfThreadDeath(e);
    	}
    }
    		
    protected static synchronized void setProvider(final SettingsProvider provider) {
        SettingsProvider.provider = provider;
    }

    protected static synchronized SettingsProvider getProvider() {
        return provider;
    }

    public static synchronized String getSetting(final String key, final String defaultValue) {
        String result = null;

        if (provider != null) {
            result = provider.lookup(key);
            // A provider that returns null for a key lets the lookup continue to the next source.
            if (result != null) return result;
        }

        try {
            String name = key + SUFFIX;
            // Reads the volatile field once, so a concurrent clearApplet cannot null it between
            // the check and the use.
            final WeakReference<JApplet> ref = applet;
            final JApplet currentApplet = ref != null ? ref.get() : null;
            if (currentApplet != null) result = currentApplet.getParameter(name);
        } catch (Throwable e) {
        	EngineHelpers.rethrowIfThreadDeath(e);
        }



        if (result != null) return result;

        try {
            final String ANYLOGIC_KEY = key + SUFFIX;
            if (System.getSecurityManager() == null) {
                result = System.getProperty(ANYLOGIC_KEY);
            } else {
                // With a security manager installed, doPrivileged reads the property under this
                // code's own permissions rather than the caller's.
                result = AccessController.doPrivileged(new PrivilegedAction<String>() {
                    private String readProperty() {
                        return System.getProperty(ANYLOGIC_KEY);
                    }

                    public final String run() {
                        return readProperty();
                    }
                });
            }
        } catch (Throwable e) {
        	EngineHelpers.rethrowIfThreadDeath(e);
        }

        if (result != null) return result;

        // A missing resource, or an IOException while loading, leaves an empty or partly loaded
        // Properties object. That object is cached all the same, so the resource is not reread
        // until the garbage collector clears it.
        Properties props = propertiesCache.get();
        if (props == null) {
            props = new Properties();
            try {
                final InputStream in = Engine.class.getResourceAsStream(new PackedString(new long[]{3529873880786437635L,-7238812618493870436L,-7644394044463086917L}).toString());
                if (in != null) {
                    try { props.load(in); } finally { in.close(); }
                }
            } catch (IOException ignored) {}

            propertiesCache = new WeakReference<Properties>(props);
        }

        // Unlike the applet and system-property lookups, the resource is queried with the bare
        // key.
        result = props.getProperty(key);
        if (result != null) return result;



        return defaultValue;
    }


    public abstract String lookup(String key);


    private static volatile WeakReference<JApplet> applet;

    /**
     * Held weakly, so registering an applet does not keep it alive.
     */
    public static void setApplet(final JApplet applet) {
        SettingsProvider.applet = new WeakReference<JApplet>(applet);
    }

    public static void clearApplet(final Container applet) {
        final WeakReference<JApplet> ref = SettingsProvider.applet;
        // Clears only when the same instance is passed, so clearing an old applet does not
        // unregister a newer one.
        if (ref != null && ref.get() == applet) {
            SettingsProvider.applet = null;
        }
    }
}
