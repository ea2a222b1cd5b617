package dh.smarttravel.fengchengtravel.fragment;

import android.os.Bundle;

/**
 * A pager page that loads its data once, the first time it is both visible to the user and has
 * its view.
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can arrive before the view exists. In that case getView() is null and
        // onActivityCreated retries.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    private void lazyLoad() {
        // loaded is never reset, so a view recreated on the same instance is not reloaded.
        if (!loaded && getUserVisibleHint() && getView() != null) {
            loaded = true;
            loadData();
        }
    }

    public abstract void loadData();
}
