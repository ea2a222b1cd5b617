/*
 * Puts the pop_first_open layout into a DimPopWindow and makes a tap on its tv_pop_confirm view
 * close it.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;

import dh.smarttravel.fengchengtravel.R;

/**
 * 首次打开的引导弹出框.
 */
public class FirstOpenPopWindow extends DimPopWindow {

    public FirstOpenPopWindow(Activity activity) {
        super(activity, R.layout.pop_first_open);
        dismissOn(R.id.tv_pop_confirm);
    }
}
