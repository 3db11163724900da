// Stand-in for the Heyzap SDK's mediation AdListener (not served): told of a mediated ad's events.
package com.heyzap.mediation;

public interface AdListener {
}
