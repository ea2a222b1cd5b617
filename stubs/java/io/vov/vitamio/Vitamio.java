// Stand-in for the Vitamio media library's Vitamio: its set-up, which always succeeds here.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean initialize(Context context) {
        return true;
    }
}
