/*
 * Contract for presenters: an init step plus callbacks for success, failure and network failure.
 */
package dh.smarttravel.fengchengtravel.presenter;

public abstract class BasePresenter {
    public abstract void init();

    public abstract void onSuccessed();

    public abstract void onFailed();

    public abstract void onNetWorkFailed();
}
