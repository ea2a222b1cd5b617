/*
 * One bottom confirm dialog used for both clearing the cache and logging out. CleanCache or
 * OutoLogin sets the title and shows only the matching confirm button, so one of them should be
 * called before the window is shown. Both buttons share a single listener.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

/**
 * 底部确认弹出框: one instance serves both "clear cache" and "log out"; CleanCache or OutoLogin
 * picks which confirm button shows.
 */
public class BottomPopWindow extends DimPopWindow {
    private TextView tv_pop_title, tv_clean_cache, tv_outlogin;

    public BottomPopWindow(Activity activity) {
        super(activity, R.layout.pop_bottom);
        tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_clean_cache = (TextView) view.findViewById(R.id.tv_clean_cache);
        tv_outlogin = (TextView) view.findViewById(R.id.tv_outlogin);
        dismissOn(R.id.tv_pop_cancel);
    }

    /**
     * Swaps the title and makes only the clear-cache button visible; OutoLogin does the reverse.
     */
    public void CleanCache() {
        tv_pop_title.setText("确定清除缓存？");
        tv_clean_cache.setVisibility(View.VISIBLE);
        tv_outlogin.setVisibility(View.GONE);
    }

    public void OutoLogin() {
        tv_pop_title.setText("确定退出当前账号？");
        tv_clean_cache.setVisibility(View.GONE);
        tv_outlogin.setVisibility(View.VISIBLE);
    }

    /**
     * Both buttons get the same listener, which tells them apart by view id.
     */
    public void setClickListener(View.OnClickListener listener) {
        tv_clean_cache.setOnClickListener(listener);
        tv_outlogin.setOnClickListener(listener);
    }
}
