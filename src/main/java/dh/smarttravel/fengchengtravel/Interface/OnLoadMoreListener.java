/*
 * Callback that a list or page calls when it needs more data.
 */
package dh.smarttravel.fengchengtravel.Interface;

public interface OnLoadMoreListener {
    /**
     * 加载更多回调接口
     */
    public void loadMore();
}
