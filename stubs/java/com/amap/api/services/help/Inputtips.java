// Stand-in for the AMap search SDK's Inputtips: tips for the text typed so far, from the places in the
// stand-ins' POI data file (name or address holding the text), answered on the main looper with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int MAX_TIPS = 10;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        // Without a city limit the city only ranks results in the real service; here it then filters nothing.
        for (PoiItem item : PoiItem.find(query.keyword, query.cityLimit ? query.city : "")) {
            if (tips.size() == MAX_TIPS) break;
            Tip tip = new Tip();
            tip.setID(item.getPoiId());
            tip.setName(item.getTitle());
            tip.setDistrict(item.getProvinceName() + item.getCityName() + item.getAdName());
            tip.setAddress(item.getSnippet());
            tip.setAdcode(item.getAdCode());
            tip.setPostion(item.getLatLonPoint());
            tips.add(tip);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, 1000);
            }
        });
    }
}
