/*
 * Binds a list of news-style entries to list rows, each showing a date, title, summary and cover
 * picture, and opens DynamicDetailActivity with the entry's id when the row's clickable area is
 * tapped. The adapter keeps the caller's list by reference, so the caller changes it in place and
 * then refreshes the adapter; the list must not be null, because the count reads its size
 * directly.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.DynamicDetailActivity;
import dh.smarttravel.fengchengtravel.entity.DynamicLists;

import java.util.List;

public class Adapter_Dynamic extends BaseAdapter {
    public Activity mContext;
    public List<DynamicLists.DataEntity.ListEntity> mlists;

    public Adapter_Dynamic(Activity context, List<DynamicLists.DataEntity.ListEntity> lists) {
        this.mContext = context;
        this.mlists = lists;
    }

    @Override
    public int getCount() {
        return mlists.size();
    }

    @Override
    public Object getItem(int position) {
        return mlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled, and the holder kept in the view's tag saves
        // repeating the findViewById lookups on every scroll.
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic, parent, false);
            holderView.iv_dynamic_pic = (ImageView) convertView.findViewById(R.id.iv_dynamic_pic);
            holderView.tv_alltext = (TextView) convertView.findViewById(R.id.tv_alltext);
            holderView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holderView.tv_dynamic_detail = (TextView) convertView.findViewById(R.id.tv_dynamic_detail);
            holderView.tv_dynamic_title = (TextView) convertView.findViewById(R.id.tv_dynamic_title);
            holderView.rl_click_detail = (RelativeLayout) convertView.findViewById(R.id.rl_click_detail);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Declared final so the click listener below can capture this row's entry.
        final DynamicLists.DataEntity.ListEntity entity = mlists.get(position);
        holderView.tv_date.setText(entity.send_time_msg);
        holderView.tv_dynamic_title.setText(entity.title);
        holderView.tv_dynamic_detail.setText(entity.summary);
        //加载图片
        Glide.with(mContext)
                .load(entity.cover_url)
                .placeholder(R.mipmap.fail_loading)
                .error(R.mipmap.fail_load)
                .into(holderView.iv_dynamic_pic);
        // Set on every bind, not only at inflation, so a recycled row opens the entry it now shows
        // rather than the one it was first created for.
        holderView.rl_click_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                intent.putExtra("id", entity.id);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

    class HolderView {
        ImageView iv_dynamic_pic;
        TextView tv_date;
        TextView tv_dynamic_title;
        TextView tv_dynamic_detail;
        TextView tv_alltext;
        RelativeLayout rl_click_detail;
    }
}
