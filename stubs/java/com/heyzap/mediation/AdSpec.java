// Stand-in for the Heyzap SDK's AdSpec (not served): what a mediated ad is asked for.
package com.heyzap.mediation;

public class AdSpec {
}
