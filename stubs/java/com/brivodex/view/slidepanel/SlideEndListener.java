// Stand-in for the slide panel's end listener (com.brivodex.view.slidepanel, not served): the
// com.brivodex.slidingview panels call it when a slide animation ends.
package com.brivodex.view.slidepanel;

public interface SlideEndListener {

    void onSlideEnd();
}
