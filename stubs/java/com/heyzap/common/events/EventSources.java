// Stand-in for the Heyzap SDK's EventSources (not served): the event streams of one ad's life.
package com.heyzap.common.events;

import com.heyzap.common.concurrent.ResultFuture;

public class EventSources {
    public final EventStream<ErrorEvent> errorEvents = EventStream.create();
    public final EventStream<Boolean> successEvents = EventStream.create();
    public final ResultFuture<Boolean> loadedEvents = ResultFuture.create();
    public final ResultFuture<Boolean> shownEvents = ResultFuture.create();
}
