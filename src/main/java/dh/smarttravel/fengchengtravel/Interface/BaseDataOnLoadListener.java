package dh.smarttravel.fengchengtravel.Interface;

import rx.Subscription;

/**
 * 描述：接口加载成功
 */
public interface BaseDataOnLoadListener<T> {
    /**
     * 加载成功
     *
     */
    void loadSuccess(T t, Subscription mSubscription);
    /**
     * 加载失败，数据返回错误
     */
    void loadFail(String msg, Subscription mSubscription);

    /**
     * 网络连接错误
     *
     */
    void loadNetFail(Subscription mSubscription);
}
