/*
 * Screen width in pixels and dp-to-pixel conversion.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
