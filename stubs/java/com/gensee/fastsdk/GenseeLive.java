// Stand-in for the Gensee live-class SDK, which can't be had: the application's start calls this, and nothing more of it is used.
package com.gensee.fastsdk;

import android.content.Context;

public final class GenseeLive {
    private GenseeLive() {
    }

    public static void initConfiguration(Context appContext) {
        // the real SDK prepares its live-class service here; this stand-in has none to prepare
    }
}
