/*
 * Shows one tab of paged traffic news, fetched through the Retrofit service in HttpManager and
 * shown in a pull-to-refresh list. Pull-to-refresh resets page to 1 and stamps a new CurrentTime
 * on the host TrafficInforActivity. Load-more raises page. Both then call loadData, whose callback
 * replaces the rows on page 1 or appends them on later pages, and rolls the page back on failure.
 * After each successful reply the rows are scanned, and the activity's right header button is
 * enabled if any row is unread. The fragment must be hosted by a TrafficInforActivity, because the
 * code casts getActivity() to that class.
 */
package dh.smarttravel.fengchengtravel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.Interface.OnLoadMoreListener;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.TrafficInforActivity;
import dh.smarttravel.fengchengtravel.adapter.Adapter_traffic_info;
import dh.smarttravel.fengchengtravel.entity.Traffic_info;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.ListViewFinalView;
import dh.smarttravel.fengchengtravel.widgets.PullRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperAwesomeCardFragment extends LazyFragment {
    private View view;
    private TextView emptyView;
    private ListViewFinalView listView;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * 1-based page number sent as the page parameter; it is reset to 1 by refresh, raised by
     * load-more and lowered again when a load-more request fails.
     */
    private int page = 1;

    /**
     * Argument key under which newInstance stores the tab position that onCreate reads back into
     * position.
     */
    private static final String ARG_POSITION = "request";
    private static final String RequestStates = "state";
    /**
     * Tab position from the arguments. 0 sends no news_type filter; any other value sends
     * news_type as position minus one, so position 3 asks for type 2.
     */
    private int position;
    public Adapter_traffic_info adapterTrafficInfo;
    private String imei;
    public List<Traffic_info.DataEntity.ListEntity> list = new ArrayList<>();


    /**
     * Passes the position through the arguments Bundle, which the system restores when it
     * recreates the fragment.
     */
    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. On reuse it is detached from its
        // old parent first, because a view that already has a parent cannot be added to another
        // container. findView and initView run only on the first inflation, so the adapter and its
        // rows survive.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_traffic_info, container, false);

            findView();
            initView();
        }
        return view;
    }

    @Override
    protected void findView() {
        emptyView = (TextView) view.findViewById(R.id.empty_show);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_traffic_car_ptr);
        listView = (ListViewFinalView) view.findViewById(R.id.fragment_traffic_car_listview);
    }

    @Override
    protected void initView() {
        adapterTrafficInfo = new Adapter_traffic_info(getActivity(),new ArrayList<Traffic_info.DataEntity.ListEntity>());
        listView.setAdapter(adapterTrafficInfo);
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
                // A refresh restarts at page 1 and stamps a new CurrentTime on the host activity.
                // That time goes out as first_page_time with this request and with every load-more
                // request after it, so all pages of one refresh share one reference time.
                page = 1;
                ((TrafficInforActivity) getActivity()).CurrentTime = GetDate.getLongTime();
                // The rows are cleared at once, so the list is empty while the refresh request is
                // in flight.
                adapterTrafficInfo.mList.clear();
                adapterTrafficInfo.notifyDataSetChanged();
                loadData();
            }

        });

        /*上拉加载更多*/
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more advances the page before the request is sent, and onFailure undoes it.
                page++;
                loadData();
            }

        });
    }

    @Override
    public void loadData() {
        // The query carries the device ID, the optional news_type, the page number and the
        // activity's first-page time.
        final HashMap<String, String> map = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID is read again on every request and sent as phone_uuid.
        imei = tm.getDeviceId();
        map.put("phone_uuid", imei);
        if (position > 0) {
            map.put("news_type", position - 1 + "");
        }
        map.put("page", page + "");
        map.put("first_page_time", ((TrafficInforActivity) getActivity()).CurrentTime);

        HttpManager.getInstance().getHttpService().GetTrafficInfos(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null on a non-2xx response; the resulting exception is caught
                    // below and ends like a network failure.
                    Traffic_info traffic_info = GsonUtil.getGsonInstance().fromJson(response.body().string(), Traffic_info.class);
                    // Any code other than 1 skips the list update and ends like a network failure.
                    if (traffic_info.code == 1) {
                        // Page 1 replaces the adapter data and switches between the list and the
                        // empty text. Later pages only append, and an empty later page shows a
                        // toast without changing visibility. Each branch then closes its own
                        // indicator: the refresh header for page 1, the load-more footer
                        // otherwise.
                        if (page == 1) {
                            adapterTrafficInfo.getData().clear();
                            if (traffic_info.data.list != null && traffic_info.data.list.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapterTrafficInfo.getData().addAll(traffic_info.data.list);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            ptrLayout.refreshComplete();
                        } else {
                            if (traffic_info.data.list != null && traffic_info.data.list.size() > 0) {
                                adapterTrafficInfo.getData().addAll(traffic_info.data.list);

                            } else {
                                ToastUtil.showshortToast(getString(R.string.load_more_no_data));
                            }
                            listView.onLoadMoreComplete();
                        }
                    } else {
                        onFailure(call, null);
                    }
                    adapterTrafficInfo.notifyDataSetChanged();
                    // 存在未读条目时启用标题栏右侧按钮
                    for (Traffic_info.DataEntity.ListEntity entity : adapterTrafficInfo.mList) {
                        // The scan stops at the first unread row. Nothing here dims or disables
                        // the button when no row is unread.
                        if (entity.is_read == 0) {
                            getActivity().findViewById(R.id.Right_tv_header).setAlpha(1);
                            getActivity().findViewById(R.id.Right_tv_header).setEnabled(true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors, a null body and a missing data object all end here and are
                    // passed to onFailure along with the exception.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure a load-more page is rolled back, so the next load-more asks for the
                // page that failed again.
                if (page == 1) {
                    // A failed first page shows the empty text in place of the list and closes the
                    // refresh header.
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    ptrLayout.refreshComplete();
                } else {
                    page--;
                    listView.onLoadMoreComplete();
                }
            }
        });
    }
}
