package dh.smarttravel.fengchengtravel.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;

/**
 * Base of the app's screens: subclasses only set their layout in onCreate; findView, initView and
 * setOnClick then run in that order once onCreate has finished.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /** The web page host of the screens that show one (assigned in their findView). */
    protected MyWebViewRela myWebViewRela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so AppManager can close this screen by
        // instance or by class.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate, after the subclass onCreate has set the layout, so
        // findViewById finds the views. Fields are assigned first, then used in initView, then
        // given listeners. Views are still null inside a subclass onCreate.
        findView();
        initView();
        setOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void setOnClick();

    /**
     * The body is empty so that subclasses can call super.onClick safely.
     */
    @Override
    public void onClick(View v) {
    }
}
