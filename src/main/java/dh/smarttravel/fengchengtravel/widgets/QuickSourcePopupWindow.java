/*
 * Shows a full-screen popup where the user picks one report type and then either submits it
 * through an IndexFragment or opens a detail screen instead. Both constructors inflate the same
 * layout and pass it to initView. initView sets the window size and outside-tap dismissal, and
 * wires every tappable view to the single shared listener. Tapping a type row resets all six icons
 * through cleartype, highlights the chosen one and stores its code in news_type. Submit copies
 * news_type into the fragment before calling its Report method, then dismisses the popup.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.Report_Detail_Activity;
import dh.smarttravel.fengchengtravel.fragment.IndexFragment;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;

public class QuickSourcePopupWindow extends PopupWindow {
    private Activity activity;
    private IndexFragment indexFragment;

    /**
     * With this constructor indexFragment stays null, so a valid submit only dismisses the popup
     * without reporting anything.
     */
    public QuickSourcePopupWindow(Activity context) {
        super(context);
        activity = context;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_quick_source, null);
        initView(view);
    }

    public QuickSourcePopupWindow(Activity activity, IndexFragment indexFragment) {
        super(activity);
        this.activity = activity;
        this.indexFragment = indexFragment;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_quick_source, null);
        initView(view);
    }

    /**
     * These are filled in by initView; cleartype and the type cases of listener assume initView
     * has already run, which both constructors ensure.
     */
    private ImageView report_type_icon_accident, report_type_icon_construction, report_type_icon_jam, report_type_icon_water, report_type_icon_closure, report_type_icon_other;
    /**
     * Holds the code of the selected type; its initial value means nothing has been chosen yet.
     */
    private String news_type = "";
    /**
     * One listener serves all eight clickable views and branches on the view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSubmit:
                    // news_type keeps its initial value until a type row is tapped, so submitting
                    // first only shows a toast and leaves the popup open.
                    if (news_type.equals("")) {
                        ToastUtil.showSystemToast(activity, "请选择至少一种类型");
                        break;
                    }
                    if (indexFragment != null) {
                        // The type is assigned before Report is called, so Report sees the current
                        // choice.
                        indexFragment.news_type = news_type;
                        indexFragment.Report();
                    }
                    dismiss();
                    break;
                case R.id.report_type_accident:
                    // Each type case resets all icons first and then sets the tapped one to its
                    // highlighted image, so exactly one icon looks selected; a later tap replaces
                    // both the code and the highlight.
                    cleartype();
                    news_type = "1";
                    report_type_icon_accident.setImageResource(R.mipmap.report_accidents);
                    break;
                case R.id.report_type_construction:
                    cleartype();
                    news_type = "2";
                    report_type_icon_construction.setImageResource(R.mipmap.report_constructions);

                    break;
                case R.id.report_type_jam:
                    cleartype();
                    news_type = "3";
                    report_type_icon_jam.setImageResource(R.mipmap.report_traffic_jams);

                    break;
                case R.id.report_type_water:
                    cleartype();
                    news_type = "4";
                    report_type_icon_water.setImageResource(R.mipmap.report_waters);

                    break;
                case R.id.report_type_closure:
                    cleartype();
                    news_type = "5";
                    report_type_icon_closure.setImageResource(R.mipmap.report_road_closures);

                    break;
                case R.id.report_type_other:
                    cleartype();
                    news_type = "99";
                    report_type_icon_other.setImageResource(R.mipmap.report_others);

                    break;
                case R.id.rl_enter_more_detail:
                    // The detail screen receives the current longitude and latitude from
                    // CommonStatus as strings; the chosen type is not passed along.
                    Intent intent = new Intent(activity, Report_Detail_Activity.class);
                    intent.putExtra("lng", String.valueOf(CommonStatus.getLon()));
                    intent.putExtra("lat", String.valueOf(CommonStatus.getLat()));
                    activity.startActivity(intent);
                    dismiss();
                    break;
            }
        }
    };

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.Transparent_Dialog);
        // The translucent drawable fills the match-parent window around the layout.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // Dismisses only on ACTION_UP above the top of pop_layout; returning true makes the root
        // view consume every touch that reaches it, so touches lower down do nothing unless a
        // child view handles them.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on every touch rather than cached, so it follows the current layout.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        RelativeLayout rl_enter_more_detail = (RelativeLayout) view.findViewById(R.id.rl_enter_more_detail);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        RelativeLayout report_type_accident = (RelativeLayout) view.findViewById(R.id.report_type_accident);
        RelativeLayout report_type_construction = (RelativeLayout) view.findViewById(R.id.report_type_construction);
        RelativeLayout report_type_jam = (RelativeLayout) view.findViewById(R.id.report_type_jam);
        RelativeLayout report_type_water = (RelativeLayout) view.findViewById(R.id.report_type_water);
        RelativeLayout report_type_closure = (RelativeLayout) view.findViewById(R.id.report_type_closure);
        RelativeLayout report_type_other = (RelativeLayout) view.findViewById(R.id.report_type_other);

        report_type_icon_accident = (ImageView) view.findViewById(R.id.report_type_icon_accident);
        report_type_icon_construction = (ImageView) view.findViewById(R.id.report_type_icon_construction);
        report_type_icon_jam = (ImageView) view.findViewById(R.id.report_type_icon_jam);
        report_type_icon_water = (ImageView) view.findViewById(R.id.report_type_icon_water);
        report_type_icon_closure = (ImageView) view.findViewById(R.id.report_type_icon_closure);
        report_type_icon_other = (ImageView) view.findViewById(R.id.report_type_icon_other);

        btnSubmit.setOnClickListener(listener);
        report_type_accident.setOnClickListener(listener);
        report_type_construction.setOnClickListener(listener);
        report_type_jam.setOnClickListener(listener);
        report_type_water.setOnClickListener(listener);
        report_type_closure.setOnClickListener(listener);
        report_type_other.setOnClickListener(listener);
        rl_enter_more_detail.setOnClickListener(listener);
    }

    /**
     * Restores the unselected image of every icon; news_type is left unchanged, so callers set it
     * themselves after calling this.
     */
    public void cleartype() {
        report_type_icon_accident.setImageResource(R.mipmap.report_accident);
        report_type_icon_construction.setImageResource(R.mipmap.report_construction);
        report_type_icon_jam.setImageResource(R.mipmap.report_traffic_jam);
        report_type_icon_water.setImageResource(R.mipmap.report_water);
        report_type_icon_closure.setImageResource(R.mipmap.report_road_closure);
        report_type_icon_other.setImageResource(R.mipmap.report_other);
    }

}
