// Stand-in for the bundled game SDK's resource loader (not in the tree; the name is this stand-in's):
// looks a string resource up by name in the app, and answers the name itself when there is none.
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;

public class ResourceLoader {

    private final Context context;

    public ResourceLoader(Context context) {
        this.context = context;
    }

    public String getString(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
