// Stand-in for the AMap search SDK's PoiSearch: searches the places in the stand-ins' POI data file by keyword
// (name or address) within the query's city, one page at a time (pages counted from 0), and answers on the
// main looper: 1000 with the page, or 1804 for a blank keyword. When the city has no match, the other cities
// that have one come back as suggestions.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public static class Query {
        final String query;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category is ignored here, though the real query also narrows results by it.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result;
        final int code;
        if (query.query == null || query.query.trim().isEmpty()) {
            result = null;
            code = 1804;
        } else {
            List<PoiItem> found = PoiItem.find(query.query, query.city);
            int from = Math.min(found.size(), query.pageNum * query.pageSize);
            ArrayList<PoiItem> page = new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
            List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
            if (found.isEmpty()) {
                List<String> names = new ArrayList<String>();
                for (PoiItem item : PoiItem.find(query.query, "")) {
                    if (!names.contains(item.getCityName())) names.add(item.getCityName());
                }
                for (String name : names) cities.add(new SuggestionCity());
            }
            result = new PoiResult(query, page, cities);
            code = 1000;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, code);
            }
        });
    }
}
