// Stand-in for the obfuscated HttpStack (com.volley.toolbox.j) of the modified Volley fork (not served):
// the served Volley HttpStack.
package com.volley.toolbox;

import com.android.volley.toolbox.HttpStack;

public interface j extends HttpStack {
}
