// Stand-in for the Heyzap SDK's type filters (not served; name chosen here): a set of allowed values, null = all.
package com.heyzap.common.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Filter<T> {
    private final Set<T> allowed;

    public Filter(Collection<T> allowed) {
        this.allowed = allowed == null ? null : new HashSet<T>(allowed);
    }

    public boolean allows(T value) {
        return allowed == null || allowed.contains(value);
    }

    /** The given values this filter allows, as a new set. */
    public Set<T> filter(Collection<T> values) {
        Set<T> result = new HashSet<T>();
        for (T value : values) {
            if (allows(value)) {
                result.add(value);
            }
        }
        return result;
    }

    /** The allowed values as a new set (empty when everything is allowed). */
    public Set<T> toSet() {
        return allowed == null ? new HashSet<T>() : new HashSet<T>(allowed);
    }
}
