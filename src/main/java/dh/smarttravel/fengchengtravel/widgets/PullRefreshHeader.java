package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 下拉刷新头部: the pull-to-refresh library's classic header (arrow, state text, last refresh time).
 */
public class PullRefreshHeader extends PtrClassicDefaultHeader {

    public PullRefreshHeader(Context context) {
        // Behaves exactly as the library's classic header.
        super(context);
    }
}
