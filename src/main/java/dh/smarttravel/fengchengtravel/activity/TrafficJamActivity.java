/*
 * Shows the congestion ranking in a list with pull-to-refresh and load-more hooks. onCreate only
 * sets the layout. The BaseActivity hooks findView and initView bind the views, attach an adapter
 * over an empty list, and configure the refresh header and handlers.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.Interface.OnLoadMoreListener;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.TrafficJamAdapter;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;
import dh.smarttravel.fengchengtravel.widgets.ListViewFinalView;
import dh.smarttravel.fengchengtravel.widgets.PullRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * @Description : 拥堵排行
 * @ClassName : TrafficJamActivity
 */
public class TrafficJamActivity extends BaseActivity {
    // 下拉刷新控件
    private PtrClassicFrameLayout ptrLayout;
    // 拥堵排行ListView
    private ListViewFinalView listView;
    // 拥堵排行adapter
    private TrafficJamAdapter adapter;
    // 空视图
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_jam);
    }

    @Override
    protected void findView() {
        // The empty-state text view is looked up here. The title view is set to the ranking label
        // and not kept in a field.
        emptyView = (TextView) findViewById(R.id.Empty_show);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.activity_traffic_jam_ptr);
        listView = (ListViewFinalView) findViewById(R.id.activity_traffic_jam_listview);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("拥堵排行");
    }

    @Override
    protected void initView() {
        // The adapter starts over an empty list, so the list shows no rows until data is added to
        // it.
        adapter = new TrafficJamAdapter(this, new ArrayList<TrafficJamInfo.TrafficJamDataBean.TrafficJamData>());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //下拉刷新
        PullRefreshHeader header = new PullRefreshHeader(this);
        // The header stays visible while a refresh is running.
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        // Horizontal swipes do not start a pull-to-refresh.
        ptrLayout.disableWhenHorizontalMove(true);
        setRefresh();
    }

    /**
     * 刷新和加载更多
     */
    private void setRefresh() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame,
                                             final View content, final View header) {
                // A pull starts a refresh only when the list is scrolled to the top, so pulling
                // down mid-list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });
    }

    @Override
    protected void setOnClick() {

    }
}
