/*
 * Builds a hidden progress footer in code and listens to its own scroll state. The isLoading flag
 * is set when a load starts and cleared only by onLoadMoreComplete, and it is the one guard
 * against repeated loadMore calls. The caller must call onLoadMoreComplete after every load, or no
 * further load is ever triggered.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.Interface.OnLoadMoreListener;

/**
 * 上拉加载更多的列表: when a scroll stops with the last row in sight, the footer shows and
 * loadMore() is called once; onLoadMoreComplete() hides the footer and allows the next load.
 */
public class ListViewFinalView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private LinearLayout footer;

    public ListViewFinalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout wrapper = new LinearLayout(context);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        footer.setVisibility(View.GONE);
        // The footer sits inside a wrapper, so hiding the footer leaves the registered footer row
        // in place with nothing visible in it.
        wrapper.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The false argument makes the footer row unselectable.
        addFooterView(wrapper, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        isLoading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer rows. The count check therefore needs at least one data
        // row, and the position check passes once the last data row is visible. Example: 10 data
        // rows plus 1 footer give a count of 11, so the load fires once position 11 - 1 - 1 = 9 is
        // visible.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && onLoadMoreListener != null
                && getCount() > getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            isLoading = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
