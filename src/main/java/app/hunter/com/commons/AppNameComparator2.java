/*
 * Orders ApplicationInfo objects by name with String.compareTo, so the order is case-sensitive;
 * compare casts both arguments and throws ClassCastException for any other type.
 */
package app.hunter.com.commons;

import app.hunter.com.model.ApplicationInfo;

import java.util.Comparator;

public class AppNameComparator2 implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((ApplicationInfo) lhs, (ApplicationInfo) rhs);
    }

    public int compareByName(ApplicationInfo obj1, ApplicationInfo obj2) {
        return obj1.getName().compareTo(obj2.getName());
    }
}
