/*
 * Requests traffic-block reports from the network API and reports the outcome to a listener.
 * getServiceData stores the listener, runs the request on the IO scheduler with delivery on the
 * main thread, and keeps the Subscription, which every callback passes on. Code 1 goes to
 * loadSuccess, any other code goes to loadFail with msg, and a stream error goes to loadNetFail.
 */
package dh.smarttravel.fengchengtravel.model.modelimpl;

import android.content.Context;

import dh.smarttravel.fengchengtravel.Interface.TrafficJamDataListener;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;
import dh.smarttravel.fengchengtravel.http.Network;
import dh.smarttravel.fengchengtravel.model.TrafficJamModel;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrafficJamModelmpl extends TrafficJamModel {
    private TrafficJamDataListener listener;
    private Subscription subscription;

    /**
     * One observer is shared by every call, so a later getServiceData sends all callbacks to its
     * own listener and subscription.
     */
    private Observer<TrafficJamInfo> observer = new Observer<TrafficJamInfo>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            listener.loadNetFail(subscription);
        }

        @Override
        public void onNext(TrafficJamInfo data) {
            if(data.code == 1){
                listener.loadSuccess(data, subscription);
            }else {
                listener.loadFail(data.msg, subscription);
            }

        }
    };

    @Override
    public void getServiceData(Map<String, String> map, TrafficJamDataListener listener, Context activity) {
        this.listener = listener;
        subscription = Network.getNetApi().getTrafficBlock(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
