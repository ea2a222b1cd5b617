/*
 * Loads a page of dynamic articles for a TrafficDynamicView. init(int) builds the query and hands
 * it to a TrafficDynamicModelmpl, with this presenter as the listener. The model's results come
 * back through loadSuccess, loadFail and loadNetFail, which forward the data or the subscription
 * to the view. The BasePresenter hooks have empty bodies here.
 */
package dh.smarttravel.fengchengtravel.presenter;

import android.content.Context;

import dh.smarttravel.fengchengtravel.Interface.TrafficDynamicDataListener;
import dh.smarttravel.fengchengtravel.entity.DynamicLists;
import dh.smarttravel.fengchengtravel.fragment.view.TrafficDynamicView;
import dh.smarttravel.fengchengtravel.model.TrafficDynamicModel;
import dh.smarttravel.fengchengtravel.model.modelimpl.TrafficDynamicModelmpl;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.TrafficInfoReadUtils;

import java.util.HashMap;

import rx.Subscription;

public class TrafficDynamicPresenter extends BasePresenter implements TrafficDynamicDataListener {
    private Context context;
    private TrafficDynamicView trafficDynamicView;
    private TrafficDynamicModel model;
    private int pageSize = 20;

    public TrafficDynamicPresenter(Context context, TrafficDynamicView trafficDynamicView) {
        this.context = context;
        this.trafficDynamicView = trafficDynamicView;
        model = new TrafficDynamicModelmpl();
    }

    @Override
    public void init() {

    }

    /**
     * Sends article_type "0", the page as its decimal text (page 3 becomes "3"), a page_size of
     * "20" and the phone_uuid from TrafficInfoReadUtils.getImei().
     */
    public void init(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("article_type", "0");
        map.put("page", page + "");
        map.put("page_size", "20");
        map.put("phone_uuid", TrafficInfoReadUtils.getImei() );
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
    public void loadSuccess(DynamicLists data, Subscription subscription) {
        trafficDynamicView.onSuccessed(data, subscription);
    }

    @Override
    public void loadNetFail(Subscription subscription) {
        trafficDynamicView.onNetWorkFailed(subscription);
    }

    /**
     * The view gets only the subscription, and the server's msg is shown to the user as a short
     * toast.
     */
    @Override
    public void loadFail(String msg, Subscription subscription) {
        trafficDynamicView.onFailed(subscription);
        ToastUtil.showshortToast(msg);
    }
}
