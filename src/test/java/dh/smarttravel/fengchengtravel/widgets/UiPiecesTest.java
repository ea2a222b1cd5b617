package dh.smarttravel.fengchengtravel.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.fragment.LazyFragment;
import dh.smarttravel.fengchengtravel.utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the list, page and screen base classes carry for the news, ranking and account jobs. */
@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {

    @Test
    public void loadMoreCallsOncePerReachOfTheEndUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewFinalView list = new ListViewFinalView(activity, null);
        List<String> rows = new ArrayList<>(Collections.nCopies(40, "row"));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        int[] loads = {0};
        list.setOnLoadMoreListener(() -> loads[0]++);
        shadowOf(Looper.getMainLooper()).idle();

        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("not at the end yet", 0, loads[0]);

        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("one load while the first is running", 1, loads[0]);

        list.onLoadMoreComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }

    public static class Page extends LazyFragment {
        int loads;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }

        @Override
        protected void findView() {
        }

        @Override
        protected void initView() {
        }

        @Override
        public void loadData() {
            assertNotNull("loads only once its view exists", getView());
            loads++;
        }
    }

    @Test
    public void lazyPageLoadsOnceWhenFirstShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page[] pages = {new Page(), new Page(), new Page()};
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages[0].loads);
        assertNotNull("the next page is built off screen", pages[1].getView());
        assertEquals("but not loaded", 0, pages[1].loads);

        for (int position : new int[]{1, 0, 1}) {
            pager.setCurrentItem(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pages[0].loads);
        assertEquals(1, pages[1].loads);
        assertEquals(0, pages[2].loads);
    }

    public static class Screen extends BaseActivity {
        final List<String> hooks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View content = new View(this);
            content.setId(android.R.id.text1);
            setContentView(content);
        }

        @Override
        protected void findView() {
            hooks.add(findViewById(android.R.id.text1) != null ? "findView" : "findView without layout");
        }

        @Override
        protected void initView() {
            hooks.add("initView");
        }

        @Override
        protected void setOnClick() {
            hooks.add("setOnClick");
        }
    }

    public static class OtherScreen extends Screen {
    }

    @Test
    public void screensRegisterSoTheyCanBeFinishedByClassAndOnExit() {
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        ActivityController<OtherScreen> second = Robolectric.buildActivity(OtherScreen.class).setup();
        ActivityController<OtherScreen> third = Robolectric.buildActivity(OtherScreen.class).setup();
        assertEquals(List.of("findView", "initView", "setOnClick"), first.get().hooks);

        AppManager.getAppManager().finishActivity(OtherScreen.class);
        assertTrue(second.get().isFinishing() && third.get().isFinishing());
        assertFalse(first.get().isFinishing());
        second.destroy();
        third.destroy();

        AppManager.getAppManager().AppExit(first.get());
        assertTrue(first.get().isFinishing());
        first.destroy();
    }
}
