/*
 * Full-screen popup that shows the Chinese province abbreviations used on licence plates in a
 * grid, for picking a plate's province. The constructor fills provinces, inflates the layout and
 * wires the adapter. The caller then attaches an item listener through setGridViewClick and maps
 * the clicked position back to provinces. Tapping above the grid closes the popup.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车牌省份弹出框
 */
public class BottomProSelectPopWindow extends PopupWindow {
    private GridView myGridView;
    private Activity activity;
    /**
     * Filled with 32 abbreviations in a fixed order. Grid position i shows provinces.get(i), so a
     * click position indexes this list directly.
     */
    public List<String> provinces = new ArrayList<String>();

    public BottomProSelectPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Fills provinces before initView attaches the adapter that renders it.
        init();
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom_province_selector, null);
        initView(view);
    }

    private void init() {
        provinces.add("京");
        provinces.add("津");
        provinces.add("冀");
        provinces.add("晋");
        provinces.add("蒙");
        provinces.add("辽");
        provinces.add("吉");
        provinces.add("黑");
        provinces.add("沪");
        provinces.add("苏");
        provinces.add("浙");
        provinces.add("皖");
        provinces.add("闽");
        provinces.add("赣");
        provinces.add("鲁");
        provinces.add("豫");
        provinces.add("鄂");
        provinces.add("湘");
        provinces.add("粤");
        provinces.add("桂");
        provinces.add("琼");
        provinces.add("渝");
        provinces.add("川");
        provinces.add("贵");
        provinces.add("云");
        provinces.add("藏");
        provinces.add("陕");
        provinces.add("甘");
        provinces.add("青");
        provinces.add("宁");
        provinces.add("新");
        provinces.add("台");
    }

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.Transparent_Dialog);
        // An alpha of 0xB0 dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0XB0000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The grid's top edge, in content-view coordinates, marks where the dimmed
                // backdrop ends.
                int height = view.findViewById(R.id.myGridView).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a finger lifted above the grid dismisses the popup. For example, with
                    // the grid top at 800 px, lifting at y 500 closes it, and lifting at 900
                    // leaves it open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including DOWN, so the
                // matching UP also reaches this listener.
                return true;
            }
        });
        myGridView = (GridView) view.findViewById(R.id.myGridView);
        //控制列宽
        myGridView.setColumnWidth(DisplayUtil.getScreenWidth(activity) / 8);
        ProveniceAdapter proveniceAdapter = new ProveniceAdapter();
        myGridView.setAdapter(proveniceAdapter);
    }

    /**
     * Holds the row's TextView so recycled rows skip findViewById.
     */
    class HolderView {
        TextView tv_province;
    }

    public class ProveniceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int i) {
            return provinces.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HolderView holderView;
            if (view == null) {
                holderView = new HolderView();
                view = LayoutInflater.from(activity).inflate(R.layout.item_provinces, viewGroup, false);
                holderView.tv_province = (TextView) view.findViewById(R.id.tv_province);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            holderView.tv_province.setText(provinces.get(i));
            return view;
        }
    }

    /**
     * Valid only after construction, because myGridView is assigned in initView. The listener's
     * position argument indexes provinces.
     */
    public void setGridViewClick(AdapterView.OnItemClickListener listener) {
        myGridView.setOnItemClickListener(listener);
    }
}
