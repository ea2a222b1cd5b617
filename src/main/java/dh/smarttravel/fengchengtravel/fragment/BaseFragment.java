package dh.smarttravel.fengchengtravel.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments; each subclass calls findView, initView and setOnClick itself once
 * its view is inflated.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract void findView();

    protected abstract void initView();

    /**
     * Unlike BaseActivity, this is optional for fragments, so the default does nothing.
     */
    protected void setOnClick() {
    }

    /**
     * The body is empty so that subclasses can call super.onClick safely.
     */
    @Override
    public void onClick(View v) {
    }
}
