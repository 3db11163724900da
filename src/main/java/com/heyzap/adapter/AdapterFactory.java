/*
 * Builds a network adapter from its config by looking up the class name the config gives and
 * calling that class's constructor that takes an AdapterConfig. Every failure is logged and then
 * turned into one InitializationException, so callers handle a single checked exception type.
 */
package com.heyzap.adapter;

import com.heyzap.internal.Logger;
import com.heyzap.mediation.config.AdapterConfig;

import java.lang.reflect.InvocationTargetException;

public class AdapterFactory {

    public static NetworkAdapter createAdapter(AdapterConfig adapterConfig) throws NetworkAdapter.InitializationException {
        NetworkAdapter adapter;
        String className = adapterConfig.getClassName();
        try {
            // A missing class name goes through the same ClassNotFoundException path, so it is
            // logged and reported like any class that can't be found.
            if (className == null) {
                throw new ClassNotFoundException("No adapter class name provided.");
            }
            // The class must be loadable, be a NetworkAdapter and declare a public constructor
            // taking exactly one AdapterConfig; otherwise one of the caught exceptions or a
            // ClassCastException is thrown.
            adapter = (NetworkAdapter) Class.forName(className).getConstructor(AdapterConfig.class).newInstance(adapterConfig);
            return adapter;
        } catch (ClassNotFoundException ex) {
            Logger.trace(ex);
        } catch (NoSuchMethodException ex) {
            Logger.trace(ex);
        } catch (IllegalArgumentException ex) {
            Logger.trace(ex);
        } catch (InstantiationException ex) {
            Logger.trace(ex);
        } catch (IllegalAccessException ex) {
            Logger.trace(ex);
        } catch (InvocationTargetException ex) {
            Logger.trace(ex);
        }

        // Any failure to load the adapter is reported as an initialization error.
        throw new NetworkAdapter.InitializationException("No adapter available or network classes not onboard.");
    }
}
