/*
 * Contract for a screen that sets up, loads data, and gets success, failure or network-failure
 * callbacks carrying a Subscription.
 */
package dh.smarttravel.fengchengtravel.base;

import rx.Subscription;

public interface BaseView<T> {
    public void init();
    public void loadData();
    public void onSuccessed(T currentData, Subscription s);
    public void onFailed(Subscription s);
    public void onNetWorkFailed(Subscription s);

}
