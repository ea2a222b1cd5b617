/*
 * Puts the pop_illegal_reduce layout into a DimPopWindow and makes a tap on its tv_pop_confirm
 * view close it.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;

import dh.smarttravel.fengchengtravel.R;

/**
 * 违章减免说明弹出框.
 */
public class IllegalReducePopWindow extends DimPopWindow {

    public IllegalReducePopWindow(Activity activity) {
        super(activity, R.layout.pop_illegal_reduce);
        dismissOn(R.id.tv_pop_confirm);
    }
}
