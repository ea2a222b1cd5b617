/*
 * Fills the search suggestion list from map search tips. A tip with both name and district empty
 * is drawn as a centred "clear history" row instead of a suggestion. Every other tip shows its
 * name and, when it has an address, a location icon and a "district-address" line; without an
 * address it shows a plain search icon and no detail line.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import dh.smarttravel.fengchengtravel.R;

import java.util.List;

//搜索提示列表
public class Adapter_search_tip extends BaseAdapter {
    private Activity mContext;
    public List<Tip> mList;

    public Adapter_search_tip(Activity context, List<Tip> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index mList, and the list view
        // only asks for positions below this count.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_search, viewGroup, false);
            holderView.search_keyword = convertView.findViewById(R.id.search_keyword);
            holderView.search_poi_detail = convertView.findViewById(R.id.search_poi_detail);
            holderView.tip_type = convertView.findViewById(R.id.tip_type);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // An empty name and district mark the clear-history entry. Visibility, text size and
        // gravity are set in both branches because a recycled row may last have shown the other
        // kind.
        if (TextUtils.isEmpty(mList.get(i).getName()) && TextUtils.isEmpty(mList.get(i).getDistrict())) {
            holderView.tip_type.setVisibility(View.GONE);
            holderView.search_keyword.setVisibility(View.GONE);
            holderView.search_poi_detail.setVisibility(View.VISIBLE);
            holderView.search_poi_detail.setText("清除历史记录");
            holderView.search_poi_detail.setTextSize(12);
            holderView.search_poi_detail.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            holderView.tip_type.setVisibility(View.VISIBLE);
            holderView.search_keyword.setVisibility(View.VISIBLE);
            holderView.search_keyword.setText(mList.get(i).getName());
            // The literal text "null" counts as a missing address. Example: name "Station" with an
            // empty address shows only "Station" with the search icon; name "Station", district
            // "D", address "R" shows "Station" above "D-R" with the location icon.
            if (mList.get(i).getName() != null && (TextUtils.isEmpty(mList.get(i).getAddress())||mList.get(i).getAddress().equals("null"))) {
                holderView.tip_type.setImageResource(R.mipmap.homepage_search);
                holderView.search_poi_detail.setVisibility(View.GONE);
            } else {
                holderView.search_poi_detail.setVisibility(View.VISIBLE);
                holderView.search_poi_detail.setText(mList.get(i).getDistrict() + "-" + mList.get(i).getAddress());
                holderView.tip_type.setImageResource(R.mipmap.search_location);
            }
            holderView.search_poi_detail.setTextSize(9);
            holderView.search_poi_detail.setGravity(Gravity.LEFT);
        }

        return convertView;
    }

    class HolderView {
        TextView search_keyword;
        TextView search_poi_detail;
        ImageView tip_type;
    }
}
