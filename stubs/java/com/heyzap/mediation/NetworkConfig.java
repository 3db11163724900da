// Stand-in for the Heyzap SDK's NetworkConfig (not served): per-network settings from the mediation server.
package com.heyzap.mediation;

public class NetworkConfig {
}
