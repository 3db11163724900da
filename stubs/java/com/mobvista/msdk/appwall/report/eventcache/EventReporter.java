// Stand-in for the Mobvista SDK's EventReporter (not served): analytics cache for one event kind of a unit;
// caches nothing.
package com.mobvista.msdk.appwall.report.eventcache;

public class EventReporter {
    public EventReporter(String unitId, String eventType) {
    }

    public void clear() {
    }
}
