/*
 * Fills a horizontal strip with one weighted TextView per adapter page and keeps it in step with
 * the ViewPager through an internal page listener. select() is the single path that records the
 * chosen index, recolours every tab, scrolls the chosen tab towards the centre and invalidates the
 * view. onDraw then paints the underline beneath the chosen tab. A caller's own page listener is
 * set with setOnPageChangeListener and receives each event after the strip has updated.
 * setViewPager needs the pager to have its adapter already.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

/**
 * Tab strip over a ViewPager: one tab per page title; tapping a tab turns to its page, and the
 * current page's tab is highlighted and underlined.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private Paint indicatorPaint = new Paint();
    private int selected;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip, and with it the weighted tabs, stretch to the full width when the titles
        // are narrower than the view.
        setFillViewport(true);
        // Without this, the scroll view skips onDraw and no underline appears.
        setWillNotDraw(false);
        indicatorPaint.setColor(getResources().getColor(R.color.tab_select_color));
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        // Drops any tabs from an earlier call, so the strip matches the current adapter.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // Copied into a final local, so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // With weight 1, any width left over after the titles is shared equally among the
            // tabs.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page straight away, since no page-selected event fires for a
        // page that is already current.
        select(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.tab_select_color : R.color.tab_no_select_color));
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Aims to put the tab's centre at the view's centre. A tab at left 400 and 100 wide,
            // in a 300-wide view, gives 400 - (300 - 100) / 2 = 300. Negative targets near the
            // start are clamped by the scroll view.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index outside the strip, for example before setViewPager,
        // so nothing is drawn in that case.
        View tab = tabStrip.getChildAt(selected);
        if (tab != null) {
            // The underline is 3 dp tall and spans the chosen tab's full width at the bottom of
            // the view.
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Forwards all three callbacks. Only onPageSelected also updates the strip, and it does so
     * before forwarding.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
