/*
 * Shows a paged list of traffic police updates, loaded through TrafficDynamicPresenter, which
 * reports back through the TrafficDynamicView callbacks this fragment implements. Building the
 * view creates the adapter and the presenter and requests the first page right away.
 * Pull-to-refresh and load-more change currentPage and ask the presenter again. onSuccessed,
 * onFailed and onNetWorkFailed read currentPage to decide between replacing the rows and appending
 * to them. Each callback stores the subscription it receives, so onDestroy can unsubscribe it.
 */
package dh.smarttravel.fengchengtravel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.Interface.OnLoadMoreListener;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.Adapter_Dynamic;
import dh.smarttravel.fengchengtravel.entity.DynamicLists;
import dh.smarttravel.fengchengtravel.fragment.view.TrafficDynamicView;
import dh.smarttravel.fengchengtravel.presenter.TrafficDynamicPresenter;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.ListViewFinalView;
import dh.smarttravel.fengchengtravel.widgets.PullRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class TrafficDynamicFragment extends BaseFragment implements TrafficDynamicView {
    private View view;
    private ImageView Left_img_header;
    private LinearLayout loading;
    private TextView Title;
    private TextView emptyShow;
    private ListViewFinalView listView;
    private PtrClassicFrameLayout ptrLayout;
    private Adapter_Dynamic mAdapter;
    /**
     * The backing list is handed to Adapter_Dynamic when the adapter is created; later updates go
     * through the adapter's mlists.
     */
    private List<DynamicLists.DataEntity.ListEntity> list;
    private TrafficDynamicPresenter trafficDynamicPresenter;
    /**
     * 1-based page number shared by the refresh and load-more handlers, and read by the presenter
     * callbacks to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Latest subscription handed back by the presenter, kept so onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    /**
     * Both parameters are ignored, and the arguments Bundle stays empty.
     */
    public static TrafficDynamicFragment newInstance(String param1, String param2) {
        TrafficDynamicFragment fragment = new TrafficDynamicFragment();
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
        // A fresh view is inflated on every call, so findView and initView rebuild the adapter and
        // presenter and send a new request for currentPage each time.
        view = inflater.inflate(R.layout.fragment_traffic_dynamic, container, false);
        findView();
        initView();
        return view;
    }

    @Override
    protected void findView() {
        loading = (LinearLayout) view.findViewById(R.id.loading);
        Title = (TextView) view.findViewById(R.id.title);
        emptyShow = (TextView) view.findViewById(R.id.empty_show);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.activity_mydriver_car_ptr);
        listView = (ListViewFinalView) view.findViewById(R.id.activity_mydriver_car_listview);
    }

    @Override
    protected void initView() {

        Title.setText("交警动态");
        list = new ArrayList<>();
        mAdapter = new Adapter_Dynamic(getActivity(), list);
        listView.setAdapter(mAdapter);
        PullRefreshHeader header = new PullRefreshHeader(getActivity());
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.disableWhenHorizontalMove(true);
        // The presenter gets this fragment as its view and is asked for the current page at once,
        // so loading starts as soon as the view is built.
        trafficDynamicPresenter = new TrafficDynamicPresenter(getActivity(), this);
        trafficDynamicPresenter.init(currentPage);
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
                // Refresh empties the adapter first and then requests page 1; its result fills the
                // rows again in onSuccessed.
                mAdapter.mlists.clear();
                mAdapter.notifyDataSetChanged();
                currentPage = 1;
                trafficDynamicPresenter.init(currentPage);
            }

        });

        /*上拉加载更多*/
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // currentPage is advanced before the request and restored on failure, so a failed
                // page is asked again on the next load-more.
                currentPage++;
                trafficDynamicPresenter.init(currentPage);
            }

        });
    }
    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }

    @Override
    public void init() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onSuccessed(DynamicLists dynamicLists, Subscription subscription) {
        this.subscription = subscription;
        if (currentPage == 1) {
            mAdapter.mlists.clear();
            if (dynamicLists.data.getList() != null && dynamicLists.data.getList().size() > 0) {
                mAdapter.mlists.addAll(dynamicLists.data.getList());
                listView.setVisibility(View.VISIBLE);
                emptyShow.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyShow.setVisibility(View.VISIBLE);
            }
            ptrLayout.refreshComplete();
        } else {
            if (dynamicLists.data.getList() != null && dynamicLists.data.getList().size() > 0) {
                mAdapter.mlists.addAll(dynamicLists.data.getList());

            } else {
                ToastUtil.showSystemToast(getResources().getString(R.string.load_more_no_data));
            }
            listView.onLoadMoreComplete();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(Subscription subscription) {
        this.subscription = subscription;
        if (currentPage == 1) {
            mAdapter.mlists.clear();
            listView.setVisibility(View.GONE);
            emptyShow.setVisibility(View.VISIBLE);
            ptrLayout.refreshComplete();
        } else {
            currentPage--;
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onNetWorkFailed(Subscription subscription) {
        this.subscription = subscription;
        if (currentPage == 1) {
            mAdapter.mlists.clear();
            listView.setVisibility(View.GONE);
            emptyShow.setVisibility(View.VISIBLE);
            ptrLayout.refreshComplete();
        } else {
            currentPage--;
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
