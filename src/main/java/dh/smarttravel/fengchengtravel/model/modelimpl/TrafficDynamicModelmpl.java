/*
 * Requests the dynamic article list from the network API and reports the outcome to a listener.
 * getServiceData stores the listener, runs the request on the IO scheduler with delivery on the
 * main thread, and keeps the Subscription, which every callback passes on. Code 1 goes to
 * loadSuccess, any other code goes to loadFail with msg, and a stream error goes to loadNetFail.
 */
package dh.smarttravel.fengchengtravel.model.modelimpl;

import android.content.Context;

import dh.smarttravel.fengchengtravel.Interface.TrafficDynamicDataListener;
import dh.smarttravel.fengchengtravel.entity.DynamicLists;
import dh.smarttravel.fengchengtravel.http.Network;
import dh.smarttravel.fengchengtravel.model.TrafficDynamicModel;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrafficDynamicModelmpl extends TrafficDynamicModel {
    private TrafficDynamicDataListener listener;
    private Subscription subscription;

    /**
     * One observer is shared by every call, so a later getServiceData sends all callbacks to its
     * own listener and subscription.
     */
    private Observer<DynamicLists> observer = new Observer<DynamicLists>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            listener.loadNetFail(subscription);
        }

        @Override
        public void onNext(DynamicLists data) {
            if(data.code == 1){
                listener.loadSuccess(data, subscription);
            }else {
                listener.loadFail(data.msg, subscription);
            }

        }
    };

    @Override
    public void getServiceData(Map<String, String> map, TrafficDynamicDataListener listener, Context activity) {
        this.listener = listener;
        subscription = Network.getNetApi().getDynamicLists(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
