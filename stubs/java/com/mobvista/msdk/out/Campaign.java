// Stand-in for the Mobvista SDK's Campaign (not served): one offer of the app wall.
package com.mobvista.msdk.out;

public class Campaign {
}
