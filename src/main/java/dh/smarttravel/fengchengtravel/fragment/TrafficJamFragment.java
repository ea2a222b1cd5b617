/*
 * Shows a paged congestion ranking in a pull-to-refresh list, loaded through TrafficJamPresenter,
 * which answers through the TrafficJamView callbacks. All loading goes through loadData, which
 * passes the current page to the presenter. Refresh sets page to 1, and load-more raises it.
 * onSuccessed replaces or appends rows depending on page, and both failure callbacks undo a
 * load-more step. The last subscription handed back is kept so onDestroy can unsubscribe it.
 */
package dh.smarttravel.fengchengtravel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.Interface.OnLoadMoreListener;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.TrafficJamAdapter;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;
import dh.smarttravel.fengchengtravel.fragment.view.TrafficJamView;
import dh.smarttravel.fengchengtravel.presenter.TrafficJamPresenter;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.ListViewFinalView;
import dh.smarttravel.fengchengtravel.widgets.PullRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import rx.Subscription;

public class TrafficJamFragment extends BaseFragment implements TrafficJamView {
    private View view;
    /**
     * Empty-state container, shown in place of the list when page 1 brings no rows or fails.
     */
    private ViewGroup emptyView;
    private PtrClassicFrameLayout ptrLayout;
    private ListViewFinalView listView;
    private TrafficJamAdapter adapter;
    private TrafficJamPresenter trafficJamPresenter;
    private Subscription subscription;
    /**
     * 1-based page number, public. Refresh sets it to 1, load-more raises it and a failed
     * load-more lowers it.
     */
    public int page=1;

    /**
     * Both parameters are ignored, and the arguments Bundle stays empty.
     */
    public static TrafficJamFragment newInstance(String param1, String param2) {
        TrafficJamFragment fragment = new TrafficJamFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_traffic_jam, container, false);
        findView();
        initView();
        return view;
    }

    @Override
    protected void findView() {
        emptyView = (ViewGroup) view.findViewById(R.id.empty_view);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.activity_traffic_jam_ptr);
        listView = (ListViewFinalView) view.findViewById(R.id.activity_traffic_jam_listview);
        ((TextView) view.findViewById(R.id.title)).setText("拥堵排行");
    }

    @Override
    protected void initView() {
        // loadData runs right after the presenter is created, so the first request goes out as
        // soon as the view is built.
        trafficJamPresenter=new TrafficJamPresenter(getActivity(),this);
        loadData();
        adapter=new TrafficJamAdapter(getActivity(),new ArrayList<TrafficJamInfo.TrafficJamDataBean.TrafficJamData>());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        PullRefreshHeader header = new PullRefreshHeader(getActivity());
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.disableWhenHorizontalMove(true);
        setRefresh();
    }

    private void setRefresh() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh does not clear the rows. The old rows stay until a page-1 reply replaces
                // them or a failure hides the list.
                page = 1;
                loadData();

            }

        });

        /*上拉加载更多*/
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is rolled back on failure, so a failed page is asked again next time.
                page++;
                loadData();
            }

        });
    }

    @Override
    public void init() {

    }

    @Override
    public void loadData() {
        // The reply comes back through onSuccessed, onFailed or onNetWorkFailed.
        trafficJamPresenter.init(page);
    }

    @Override
    public void onSuccessed(TrafficJamInfo trafficJamInfo, Subscription subscription) {
        this.subscription=subscription;
        if (page == 1) {
            adapter.getData().clear();
            if (trafficJamInfo.data != null &&trafficJamInfo.data.list != null && trafficJamInfo.data.list.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.getData().addAll(trafficJamInfo.data.list);

            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            ptrLayout.refreshComplete();
        } else {
            if (trafficJamInfo.data != null && trafficJamInfo.data.list != null && trafficJamInfo.data.list.size() > 0) {
                adapter.getData().addAll(trafficJamInfo.data.list);

            } else {
                ToastUtil.showshortToast(getResources().getString(R.string.load_more_no_data));
            }
            listView.onLoadMoreComplete();
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onFailed(Subscription subscription) {
        this.subscription=subscription;
        if (page == 1) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ptrLayout.refreshComplete();
        } else {
            page--;
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onNetWorkFailed(Subscription subscription) {
        this.subscription=subscription;
        if (page == 1) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ptrLayout.refreshComplete();
        } else {
            page--;
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps a pending request from calling back into this fragment after it is
        // destroyed.
        super.onDestroy();
        if (subscription != null) subscription.unsubscribe();

    }

}
