// Stand-in for the Heyzap SDK's AdapterConfig (not served): names the adapter class for a network.
package com.heyzap.mediation.config;

public class AdapterConfig {
    private final String className;

    public AdapterConfig(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
