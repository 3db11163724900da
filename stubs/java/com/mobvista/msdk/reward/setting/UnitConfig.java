// Stand-in for the Mobvista SDK's UnitConfig (not served): a unit's video sources in order, with timeouts.
package com.mobvista.msdk.reward.setting;

import com.mobvista.msdk.reward.model.AdSource;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UnitConfig {
    private final List<AdSource> adSources;
    private final List<Integer> timeouts;

    public UnitConfig(List<AdSource> adSources, List<Integer> timeouts) {
        this.adSources = adSources;
        this.timeouts = timeouts;
    }

    public List<AdSource> getAdSources() {
        return adSources;
    }

    /** A fresh queue of the source ids, in order. */
    public Queue<Integer> getSourceQueue() {
        Queue<Integer> queue = new LinkedList<Integer>();
        for (AdSource source : adSources) {
            queue.add(source.getId());
        }
        return queue;
    }

    /** A fresh queue of the timeouts in seconds, one per source. */
    public Queue<Integer> getTimeoutQueue() {
        return new LinkedList<Integer>(timeouts);
    }
}
