/* Stand-in for SVGAPlayer-Android (JitPack only, not served): no SVGA decoder; parsing reports an error and the view shows nothing animated. */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();
}
