// Stand-in for the SugaredListAnimations scroll-speed listener (not served), under the obfuscated name the
// app uses; the app only names the type (an unused constructor parameter of AppListAdapter), so it has no members.
package com.cuubonandroid.sugaredlistanimations;

public class e {
}
