/*
 * Orders InstalledApp objects by name using String.compareTo, which is case-sensitive, so "Zebra"
 * sorts before "apple"; arguments of any other type throw ClassCastException.
 */
package app.hunter.com.commons;

import app.hunter.com.model.InstalledApp;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareByName((InstalledApp) object1, (InstalledApp) object2);
	}

	public int compareByName(InstalledApp object1, InstalledApp other) {
		return object1.getName().compareTo(other.getName());
	}
}
