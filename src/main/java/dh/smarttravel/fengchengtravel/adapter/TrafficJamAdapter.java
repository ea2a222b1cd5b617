/*
 * Renders one list row per congested road, using the data list, getItem, inflater and context
 * inherited from IBaseAdapter. Each row shows a 1-based index, the road name, a "from start to
 * end" line, the blocked length in kilometres and the speed in kilometres per hour. It also shows
 * a tag whose text and colors depend on block_rank. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;
import dh.smarttravel.fengchengtravel.widgets.MyTextView;

import java.util.List;

public class TrafficJamAdapter extends IBaseAdapter<TrafficJamInfo.TrafficJamDataBean.TrafficJamData> {

    public TrafficJamAdapter(Context context, List<TrafficJamInfo.TrafficJamDataBean.TrafficJamData> data) {
        super(context, data);
    }

    @Override
    public View createView(int position, View convertView) {
        ViewHolder holder;
        // The view lookups run only when a new row is inflated; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_traffic_jam, null);
            holder = new ViewHolder();
            holder.number = (TextView) convertView.findViewById(R.id.item_traffic_jam_number);
            holder.title = (TextView) convertView.findViewById(R.id.item_traffic_jam_title);
            holder.content = (TextView) convertView.findViewById(R.id.item_traffic_jam_content);
            holder.distanceTitle = (TextView) convertView.findViewById(R.id.distance_title);
            holder.distance = (TextView) convertView.findViewById(R.id.item_traffic_jam_distance);
            holder.speedTitle = (TextView) convertView.findViewById(R.id.speed_title);
            holder.speed = (TextView) convertView.findViewById(R.id.item_traffic_jam_speed);
            holder.typeTab = (MyTextView) convertView.findViewById(R.id.item_traffic_jam_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrafficJamInfo.TrafficJamDataBean.TrafficJamData info = getItem(position);
        // Numbering is 1-based, so position 0 shows "1".
        holder.number.setText(String.valueOf(position + 1));
        holder.title.setText(info.road_name);
        // The Chinese connectors read "from ... to ...", for example 从A到B for start_address A and
        // end_address B.
        holder.content.setText("从" + info.start_address + "到" + info.end_address);
        // The units are appended as literal text: block_length "2.5" shows as 2.5 km and speed
        // "20" as 20 km/h.
        holder.distance.setText(info.block_length + "公里");
        holder.speed.setText(info.speed + "公里/小时");
        // block_rank is compared as a string and must be non-null. "1" means congested, "2"
        // slow-moving and "3" clear flowing. Each of these sets the tag text, the colors of both
        // distance and speed labels and values, and the tag border color. Any other value changes
        // none of these, so the row keeps whatever the recycled view last showed.
        if (info.block_rank.equals("1")) {
            holder.typeTab.setText("拥堵");
            holder.distanceTitle.setTextColor(context.getResources().getColor(R.color.item_traffic_number_distance_font_color));
            holder.distance.setTextColor(context.getResources().getColor(R.color.item_traffic_number_distance_font_color));
            holder.speedTitle.setTextColor(context.getResources().getColor(R.color.item_traffic_number_distance_font_color));
            holder.speed.setTextColor(context.getResources().getColor(R.color.item_traffic_number_distance_font_color));
            holder.typeTab.setBorderColor(ToolUtil.transformationColor("#ff727c"));
        } else if (info.block_rank.equals("2")) {
            holder.typeTab.setText("缓行");
            holder.distanceTitle.setTextColor(context.getResources().getColor(R.color.item_traffic_amble));
            holder.distance.setTextColor(context.getResources().getColor(R.color.item_traffic_amble));
            holder.speedTitle.setTextColor(context.getResources().getColor(R.color.item_traffic_amble));
            holder.speed.setTextColor(context.getResources().getColor(R.color.item_traffic_amble));
            holder.typeTab.setBorderColor(ToolUtil.transformationColor("#FF9059"));
        } else if (info.block_rank.equals("3")) {
            holder.typeTab.setText("畅通");
            holder.distanceTitle.setTextColor(context.getResources().getColor(R.color.item_traffic_navigate));
            holder.distance.setTextColor(context.getResources().getColor(R.color.item_traffic_navigate));
            holder.speedTitle.setTextColor(context.getResources().getColor(R.color.item_traffic_navigate));
            holder.speed.setTextColor(context.getResources().getColor(R.color.item_traffic_navigate));
            holder.typeTab.setBorderColor(ToolUtil.transformationColor("#4BD66B"));
        }
        return convertView;
    }

    /**
     * Holds the row's child views. typeTab is a MyTextView so its border color can be set per
     * rank.
     */
    class ViewHolder {
        private TextView number, title, content, distanceTitle, distance, speedTitle, speed;
        private MyTextView typeTab;
    }

}
