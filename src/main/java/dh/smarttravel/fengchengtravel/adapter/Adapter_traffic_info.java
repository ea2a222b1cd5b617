/*
 * Binds traffic messages into list rows and lets a tap on a row read that message aloud. Each row
 * shows the text collapsed to two lines, a date, an unread badge and a play/stop icon. An expand
 * arrow appears only when the collapsed text is cut off. Tapping a row marks it read, both on the
 * entity and through TrafficInfoReadUtils, and then starts or stops speech on the application's
 * speech synthesizer. Rows coordinate through Config keys "NowSpeakId" (id of the message being
 * spoken, empty when none) and "readAllNew", the preImageview field, and IndexFragment's static
 * media player and chat view.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.app.Activity;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.TrafficInforActivity;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.Traffic_info;
import dh.smarttravel.fengchengtravel.fragment.IndexFragment;
import dh.smarttravel.fengchengtravel.utils.DisplayUtil;
import dh.smarttravel.fengchengtravel.utils.TrafficInfoReadUtils;

import java.util.List;

public class Adapter_traffic_info extends BaseAdapter {

    /**
     * Must be a TrafficInforActivity at run time, because the row click handler casts it to clear
     * its iscontinuous flag when speech is stopped.
     */
    private Activity mContext;
    public List<Traffic_info.DataEntity.ListEntity> mList;
    /**
     * Read and written on every bind and click for "NowSpeakId" and "readAllNew", so state written
     * by one row is seen by all others.
     */
    private Config config;

    public Adapter_traffic_info(Activity mContext, List<Traffic_info.DataEntity.ListEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
        config = new Config(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }


    /**
     * Play/stop icon of the row most recently started by a click; it is reset to the stop image
     * when another row starts, so one row at a time shows the play image.
     */
    public ImageView preImageview;

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final HolderView finalHolderView;
        // Rows are recycled, so view lookups are done once per inflated row and cached in the
        // HolderView tag.
        if (convertView == null) {
            finalHolderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_traffic_info, viewGroup, false);
            finalHolderView.tv_traffic_info = (TextView) convertView.findViewById(R.id.tv_traffic_info);
            finalHolderView.traffic_detail_date = (TextView) convertView.findViewById(R.id.traffic_detail_date);
            finalHolderView.tv_isNews = (TextView) convertView.findViewById(R.id.tv_isNews);
            finalHolderView.iv_play_stop = (ImageView) convertView.findViewById(R.id.iv_play_stop);
            finalHolderView.iv_has_more = (ImageView) convertView.findViewById(R.id.iv_has_more);
            finalHolderView.expand_more_detail = (RelativeLayout) convertView.findViewById(R.id.expand_more_detail);
            finalHolderView.rl_expand_more_contain = (RelativeLayout) convertView.findViewById(R.id.rl_expand_more_contain);
            convertView.setTag(finalHolderView);
        } else {
            finalHolderView = (HolderView) convertView.getTag();
        }

        final Traffic_info.DataEntity.ListEntity entity = mList.get(position);
        finalHolderView.tv_traffic_info.setText(entity.content);

        // A recycled row may still be expanded or highlighted from an earlier item, so every bind
        // first resets it to the collapsed state: 2 lines, a 60dp container, a hidden down arrow,
        // a disabled expand area, the stop icon and the normal text color.
        finalHolderView.tv_traffic_info.setMaxLines(2);
        finalHolderView.expand_more_detail.setEnabled(false);
        final ViewGroup.LayoutParams p = finalHolderView.rl_expand_more_contain.getLayoutParams();
        p.height = DisplayUtil.dip2px(mContext, 60);
        finalHolderView.rl_expand_more_contain.setLayoutParams(p);
        finalHolderView.iv_has_more.setVisibility(View.GONE);
        finalHolderView.iv_has_more.setImageResource(R.mipmap.traffic_arrow_down);
        finalHolderView.iv_play_stop.setImageResource(R.mipmap.traffic_stop);
        finalHolderView.tv_traffic_info.setTextColor(mContext.getResources().getColor(R.color.main_font_color));
        // If nothing is speaking, the defaults stay. If this item is the one speaking, it is
        // highlighted only when IndexFragment's media player is not playing. If another item is
        // speaking, the defaults set above apply.
        if (config.getConfing("NowSpeakId", "").equals("")) {
            finalHolderView.iv_play_stop.setImageResource(R.mipmap.traffic_stop);
            finalHolderView.tv_traffic_info.setTextColor(mContext.getResources().getColor(R.color.main_font_color));
            finalHolderView.tv_isNews.setVisibility(View.GONE);
        } else if (config.getConfing("NowSpeakId", "").equals(entity.id)) {
            if (IndexFragment.mediaPlayer != null && IndexFragment.mediaPlayer.isPlaying()) {
                finalHolderView.iv_play_stop.setImageResource(R.mipmap.traffic_stop);
                finalHolderView.tv_traffic_info.setTextColor(mContext.getResources().getColor(R.color.main_font_color));
            } else {
                finalHolderView.iv_play_stop.setImageResource(R.mipmap.traffic_play);
                finalHolderView.tv_traffic_info.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
            finalHolderView.tv_isNews.setVisibility(View.GONE);
        }

        //设置是否已读
        if (entity.is_read == 0) {
            //先判断是否正在播放
            if (config.getConfing("NowSpeakId", "").equals(entity.id)) {
                // An unread item that is currently being spoken counts as read in memory only;
                // unlike the click path, TrafficInfoReadUtils is not called here.
                finalHolderView.tv_isNews.setVisibility(View.GONE);
                entity.is_read = 1;
            } else {
                finalHolderView.tv_isNews.setVisibility(View.VISIBLE);
            }
        } else {
            finalHolderView.tv_isNews.setVisibility(View.GONE);
        }
        //如果点击了一键已读
        if (config.getConfing("readAllNew", "false").equals("true")) {
            // Hides every badge without changing is_read. The flag is cleared once the last
            // position is bound (position 9 of 10 items), so it lasts until the list has been
            // bound to its end.
            finalHolderView.tv_isNews.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                config.setConfing("readAllNew", "false");
            }
        }


        finalHolderView.traffic_detail_date.setText(entity.send_time_msg);

        // Posted so it runs after the TextView has laid out with maxLines 2. If getLayout() is
        // still null, the arrow stays hidden and the expand area stays disabled.
        finalHolderView.tv_traffic_info.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = finalHolderView.tv_traffic_info.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        finalHolderView.iv_has_more.setVisibility(View.GONE);
                        // A non-zero ellipsis count on the last laid-out line means the text was
                        // cut off at two lines, which is the only case that gets an arrow and an
                        // expand handler.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            finalHolderView.iv_has_more.setVisibility(View.VISIBLE);
                            finalHolderView.expand_more_detail.setEnabled(true);
                            finalHolderView.expand_more_detail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // More than 2 lines means the row is already expanded. For a
                                    // 5-line message, the first tap sees 2 lines and expands it to
                                    // wrap content with unlimited lines; the next tap sees 5 lines
                                    // and collapses it back to 2 lines and 60dp.
                                    if (finalHolderView.tv_traffic_info.getLineCount() > 2) {
                                        finalHolderView.iv_has_more.setImageResource(R.mipmap.traffic_arrow_down);
                                        ViewGroup.LayoutParams p = finalHolderView.rl_expand_more_contain.getLayoutParams();
                                        p.height = DisplayUtil.dip2px(mContext, 60);
                                        finalHolderView.rl_expand_more_contain.setLayoutParams(p);
                                        finalHolderView.tv_traffic_info.setMaxLines(2);
                                    } else {
                                        ViewGroup.LayoutParams p = finalHolderView.rl_expand_more_contain.getLayoutParams();
                                        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        finalHolderView.rl_expand_more_contain.setLayoutParams(p);
                                        finalHolderView.tv_traffic_info.setMaxLines(Integer.MAX_VALUE);
                                        finalHolderView.iv_has_more.setImageResource(R.mipmap.traffic_arrow_up);
                                    }
                                }
                            });
                        }
                    } else {
                        finalHolderView.iv_has_more.setVisibility(View.GONE);
                        finalHolderView.expand_more_detail.setEnabled(false);
                    }
                }
            }
        });
        // Marks the item read first and saves that locally. It then either stops the message if it
        // is the one being spoken, or switches speech over to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.is_read == 0) {
                    finalHolderView.tv_isNews.setVisibility(View.GONE);
                    entity.is_read = 1;
                    //改变本地的已读数据
                    TrafficInfoReadUtils.hasRead(entity.id);
                }

                // A match with NowSpeakId means this row is the one being spoken, so the tap stops
                // it. Clearing the key lets later binds treat nothing as playing.
                if (config.getConfing("NowSpeakId", "").equals(mList.get(position).id)) {
                    MyApplication.getInstance().mSpeechSynthesizer.stop();
                    config.setConfing("NowSpeakId", "");
                    finalHolderView.tv_traffic_info.setTextColor(mContext.getResources().getColor(R.color.main_font_color));
                    ((TrafficInforActivity) mContext).iscontinuous = false;
                    mList.get(position).isplay = false;
                    finalHolderView.iv_play_stop.setImageResource(R.mipmap.traffic_stop);
                } else {

                    // Resets the icon of the previously started row, so the old row no longer
                    // shows the play image.
                    if (preImageview != null) {
                        preImageview.setImageResource(R.mipmap.traffic_stop);
                    }
                    preImageview = finalHolderView.iv_play_stop;
                    //播放点击了的消息
                    MyApplication.getInstance().mSpeechSynthesizer.stop();
                    MyApplication.getInstance().mSpeechSynthesizer.speak(mList.get(position).content_for_play);
                    config.setConfing("NowSpeakId", mList.get(position).id);
                    mList.get(position).isplay = true;
                    finalHolderView.iv_play_stop.setImageResource(R.mipmap.traffic_play);
                    finalHolderView.tv_traffic_info.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    IndexFragment.rl_chat_nsw.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change what the adapter shows
     * once it is notified.
     */
    public List<Traffic_info.DataEntity.ListEntity> getData(){
        return mList;
    }

    /**
     * Caches the row's child views. The expand handler and the click handler capture it, so they
     * act on whichever item the row shows at that bind.
     */
    class HolderView {
        TextView tv_traffic_info, traffic_detail_date, tv_isNews;
        ImageView iv_play_stop, iv_has_more;
        RelativeLayout expand_more_detail, rl_expand_more_contain;
    }
}
