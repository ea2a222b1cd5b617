/*
 * Loads a page of traffic-jam reports for a TrafficJamView. init(int) builds the query and passes
 * it to a TrafficJamModelmpl, with this presenter as the listener. loadSuccess, loadFail and
 * loadNetFail forward the model's results and the subscription to the view. The BasePresenter
 * hooks have empty bodies here.
 */
package dh.smarttravel.fengchengtravel.presenter;

import android.content.Context;

import dh.smarttravel.fengchengtravel.Interface.TrafficJamDataListener;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;
import dh.smarttravel.fengchengtravel.fragment.view.TrafficJamView;
import dh.smarttravel.fengchengtravel.model.TrafficJamModel;
import dh.smarttravel.fengchengtravel.model.modelimpl.TrafficJamModelmpl;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class TrafficJamPresenter extends BasePresenter implements TrafficJamDataListener {
    private Context context;
    private TrafficJamView trafficJamView;
    private TrafficJamModel model;
    /**
     * init(int) sends this as page_size, so changing it changes how many rows each page requests.
     */
    private int pageSize = 20;

    public TrafficJamPresenter(Context context, TrafficJamView trafficJamView) {
        this.context = context;
        this.trafficJamView = trafficJamView;
        model = new TrafficJamModelmpl();
    }

    @Override
    public void init() {

    }

    /**
     * Sends device_id from ToolUtil.getDeviceId(), plus the page number and pageSize as strings;
     * with the default field, page 2 sends page "2" and page_size "20".
     */
    public void init(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", ToolUtil.getDeviceId());
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(pageSize));
        model.getServiceData(map, this, context);
    }

    @Override
    public void onSuccessed() {
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onNetWorkFailed() {

    }

    @Override
    public void loadSuccess(TrafficJamInfo data, Subscription subscription) {
        trafficJamView.onSuccessed(data, subscription);
    }

    @Override
    public void loadNetFail(Subscription subscription) {
        trafficJamView.onNetWorkFailed(subscription);
    }

    /**
     * Only the subscription reaches the view, and msg appears as a short toast.
     */
    @Override
    public void loadFail(String msg, Subscription subscription) {
        trafficJamView.onFailed(subscription);
        ToastUtil.showshortToast(msg);
    }

}
