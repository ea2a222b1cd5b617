/*
 * Lists the user's registered vehicles and gives each row three actions: look up traffic
 * violations, unbind the vehicle, and apply for a parking-fine reduction. Two values fixed at
 * construction drive the actions: a reduction state code and the vehicle number that state refers
 * to; both buttons compare each row against them to choose between a toast, a screen change or a
 * server call. The reduction flow chains two requests: fetch the vehicle's parking log, show it in
 * a popup, then submit it as the application on confirm. Results reach other screens through
 * EventBus events, LoginState after an application and UpdateCarInfo after unbinding, and a
 * successful application also finishes the hosting activity.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.IllegalRecordActivity;
import dh.smarttravel.fengchengtravel.activity.ReductionRecordActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.LoginState;
import dh.smarttravel.fengchengtravel.entity.MyCarInfosRsp;
import dh.smarttravel.fengchengtravel.entity.UpdateCarInfo;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.MyDialogYesNo;
import dh.smarttravel.fengchengtravel.widgets.ReductionPopupWindow;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Adapter_mycar_infos extends BaseAdapter {
    public List<MyCarInfosRsp.DataEntity> carinfos;
    public Activity mContext;
    /**
     * Stays "-99" when the caller passes a null or empty state, and both click handlers treat
     * "-99" as an error that only shows a re-login toast.
     */
    private String ReductionState = "-99";
    /**
     * May be null or empty; it is only ever the argument of equals, which returns false for null,
     * so comparing with it does not throw.
     */
    private String CurrentReduCar;

    public Adapter_mycar_infos(Activity activity, List<MyCarInfosRsp.DataEntity> list, String reductionState, String car) {
        this.mContext = activity;
        this.carinfos = list;
        if (!TextUtils.isEmpty(reductionState)) {
            ReductionState = reductionState;
        }
        CurrentReduCar = car;
    }

    @Override
    public int getCount() {
        return carinfos.size();
    }

    @Override
    public Object getItem(int i) {
        return carinfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycar_info, viewGroup, false);
            holderView.tv_frame_number = (TextView) convertView.findViewById(R.id.tv_frame_number);
            holderView.tv_engine_number = (TextView) convertView.findViewById(R.id.tv_engine_number);
            holderView.tv_check_date = (TextView) convertView.findViewById(R.id.tv_check_date);
            holderView.tv_query = (TextView) convertView.findViewById(R.id.tv_query);
            holderView.tv_reduction = (TextView) convertView.findViewById(R.id.tv_reduction);
            holderView.tv_reduction = (TextView) convertView.findViewById(R.id.tv_reduction);
            holderView.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holderView.tv_query = (TextView) convertView.findViewById(R.id.tv_query);
            holderView.tv_vehicle_number = (TextView) convertView.findViewById(R.id.tv_vehicle_number);
            holderView.iv_car_check = (ImageView) convertView.findViewById(R.id.iv_car_check);
            holderView.iv_car_state = (ImageView) convertView.findViewById(R.id.iv_car_state);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Final so the three click listeners below capture this row's vehicle.
        final MyCarInfosRsp.DataEntity entity = carinfos.get(i);
        holderView.tv_frame_number.setText(entity.vehicle_frame_number);
        holderView.tv_engine_number.setText(entity.engine_number);
        holderView.tv_vehicle_number.setText(entity.vehicle_number);
        holderView.tv_check_date.setText(entity.vehicle_card_validity);
        //默认有解绑功能
        holderView.tv_delete.setAlpha(1.0f);
        //默认置灰; it stays tappable, so the click handler below can say why or open this
        // vehicle's record
        holderView.tv_reduction.setAlpha(0.3f);
        holderView.tv_reduction.setEnabled(true);
        // Both alpha values are reset above before this switch because the row may be recycled: a
        // row that last showed the applying vehicle with a dimmed unbind button would keep that
        // look when rebound to another vehicle. Only "-1" brightens the reduction button, and only
        // "0" on the matching vehicle dims unbind; every other case keeps the defaults.
        switch (ReductionState) {
            case "-99":
                holderView.tv_reduction.setAlpha(0.3f);
                break;
            case "-1":
                //新用户，可申请减免
                holderView.tv_reduction.setAlpha(1.0f);
                holderView.tv_reduction.setEnabled(true);
                break;
            case "0":
                // vehicle_number must be non-null here, since equals is called on it.
                if (entity.vehicle_number.equals(CurrentReduCar)) {
                    //当前车辆，解绑置灰
                    holderView.tv_delete.setAlpha(0.3f);
                } else {
                    //其他车辆，解绑可点击
                }
                break;
            case "9":
                if (!entity.vehicle_number.equals(CurrentReduCar)) {
                    //其他车辆，解绑可点击
                }
                break;
            case "1":
                break;
            default:

                break;
        }


        //查询按钮，直接跳转查看信息
        holderView.tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, IllegalRecordActivity.class);
                intent.putExtra("vehicle_number", entity.vehicle_number);
                // Only the last four characters of the frame and engine numbers are sent, so both
                // must be at least four characters long or substring throws; for example
                // "ABCD12345" is sent as "2345".
                intent.putExtra("vehicle_frame_number", entity.vehicle_frame_number.substring(entity.vehicle_frame_number.length() - 4));
                intent.putExtra("engine_number", entity.engine_number.substring(entity.engine_number.length() - 4));
                mContext.startActivity(intent);
            }
        });
        holderView.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出dialog框，确认解绑
                if (ReductionState.equals("-99")) {
                    ToastUtil.showSystemToast(mContext, "系统异常，请重新登录查询");
                } else if (ReductionState.equals("0") && entity.vehicle_number.equals(CurrentReduCar)) {
                    //当前车辆申请，无解绑权限
                    ToastUtil.showSystemToast(mContext, "当前机动车正在申请减免，请稍后再试");
                } else {
                    // Reached only when the state is known and this row is not the vehicle under a
                    // pending "0" application. Unbinding runs only from the positive button, and
                    // the dialog is dismissed right after the request is queued, not when it
                    // finishes.
                    final MyDialogYesNo dialog = new MyDialogYesNo(mContext);
                    dialog.setMessage("确定解绑该机动车？");
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UnbindCar(entity);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // The checks run in order and the first match wins: "-99" error; "0" on another row while
        // a vehicle is named; "1" already applied; "9" on another row; then the named vehicle's
        // row opens the record list; anything else starts a new application. Example: state "0",
        // named "A", row "B" gives the other-vehicle toast; state "0" with no named vehicle skips
        // that check, so row "B" starts an application; state "9", row "A" opens the records.
        holderView.tv_reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ReductionState.equals("-99")) {
                    ToastUtil.showSystemToast(mContext, "系统异常，请重新登录查询");
                } else if (ReductionState.equals("0") && !entity.vehicle_number.equals(CurrentReduCar)
                        && !TextUtils.isEmpty(CurrentReduCar)) {
                    //其他车辆申请中，无权限进入
                    ToastUtil.showSystemToast(mContext, "其他机动车正在申请减免，不能重复申请");
                } else if (ReductionState.equals("1")) {
                    //已申请，不能重复申请
                    ToastUtil.showSystemToast(mContext, "已申请违停减免，不能重复申请");
                } else if (ReductionState.equals("9") && !entity.vehicle_number.equals(CurrentReduCar)) {
                    //其他车辆已申请，无权限进入
                    ToastUtil.showSystemToast(mContext, "其他车辆已申请违停减免，不能重复申请");
                } else if (entity.vehicle_number.equals(CurrentReduCar)) {
                    //当前车辆申请中，可进入申请列表看申请记录
                    Intent intent = new Intent(mContext, ReductionRecordActivity.class);
                    mContext.startActivity(intent);
                } else {
                    //申请减免，先查询当前车辆的违停记录
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", LoginAccount.getInstance().uid);
                    map.put("vehicle_number", entity.vehicle_number);
                    map.put("time", GetDate.getLongTime());
                    map.put("sign", CreateSign.GetSign(map));
                    // On Android, Retrofit's enqueue runs the call off the main thread and
                    // delivers both callbacks on the main thread, so the toasts and the popup
                    // below can touch the UI directly.
                    HttpManager.getInstance().getHttpService().GetParkLog(map).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // response.body() is null for non-2xx replies; the resulting
                                // exception lands in the catch, which shows a busy message.
                                String Rsp = response.body().string();
                                JSONObject jsonObject = new JSONObject(Rsp);
                                // getInt and getString throw JSONException when the key is
                                // missing, which sends the flow to the catch and its busy toast.
                                int code = jsonObject.getInt("code");
                                if (code == 1) {
                                    // The raw "data" value serves twice: it is the text shown in
                                    // the popup and, unchanged, the apply_content of the second
                                    // request.
                                    final String returnData = jsonObject.getString("data");
                                    //弹出dialog框
                                    final ReductionPopupWindow reductionPopupWindow = new ReductionPopupWindow(mContext);
                                    reductionPopupWindow.setVisibity();
                                    reductionPopupWindow.setConfirm(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // An empty log means there is nothing to apply for, so
                                            // confirming only closes the popup and sends no second
                                            // request.
                                            if (TextUtils.isEmpty(returnData)) {
                                                reductionPopupWindow.dismiss();
                                            } else {
                                                //有违停记录，直接申请
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("uid", LoginAccount.getInstance().uid);
                                                map.put("vehicle_number", entity.vehicle_number);
                                                map.put("apply_content", returnData);
                                                map.put("time", GetDate.getLongTime());
                                                // As in the first request, the sign is added after
                                                // the other four entries so it is built from all of
                                                // them.
                                                map.put("sign", CreateSign.GetSign(map));
                                                HttpManager.getInstance().getHttpService().RequestReduction(map).enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        try {
                                                            String Rsp = response.body().string();
                                                            JSONObject applyJson = new JSONObject(Rsp);
                                                            int code = applyJson.getInt("code");
                                                            // The order on success: close the popup, post
                                                            // LoginState(true) to subscribers, open the record
                                                            // list, then finish the hosting activity through
                                                            // AppManager, so going back from the record list
                                                            // does not return to this vehicle list.
                                                            if (code == 1) {
                                                                //申请成功
                                                                reductionPopupWindow.dismiss();
                                                                EventBus.getDefault().post(new LoginState(true));
                                                                Intent intent = new Intent(mContext, ReductionRecordActivity.class);
                                                                mContext.startActivity(intent);
                                                                AppManager.getAppManager().finishActivity(mContext);
                                                            } else {
                                                                // A code other than 1 shows the server's message and
                                                                // leaves the popup open.
                                                                String msg = applyJson.getString("msg");
                                                                ToastUtil.showSystemToast(mContext, msg);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            ToastUtil.showSystemToast(mContext, "系统繁忙，请稍后再试");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                        ToastUtil.showSystemToast(mContext, "系统繁忙，请稍后再试");
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    reductionPopupWindow.SetText(returnData);
                                    // Needs a view with id main_content in the hosting activity.
                                    reductionPopupWindow.showAtLocation(mContext.findViewById(R.id.main_content),
                                            Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showSystemToast(mContext, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showSystemToast(mContext, "系统繁忙，请稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ToastUtil.showSystemToast(mContext, "系统繁忙，请稍后再试");
                        }
                    });
                }
            }
        });
        return convertView;
    }

    //解绑机动车
    private void UnbindCar(MyCarInfosRsp.DataEntity entity) {
        // Identifies the vehicle by its record id rather than the plate number, and, as in the
        // other requests, adds the sign after uid, id and time.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("id", entity.id);
        map.put("time", GetDate.getLongTime());
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().UnBindVehicle(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);
                    int code = jsonObject.getInt("code");
                    // msg is read before code is checked, so a reply that lacks msg ends in the
                    // catch's busy toast even when code is 1; otherwise the server's message is
                    // shown whatever the code.
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showSystemToast(mContext, msg);
                    // The adapter does not remove the row itself; it only posts
                    // UpdateCarInfo(true) so a subscriber can reload the list.
                    if (code == 1) {
                        //解绑成功
                        EventBus.getDefault().post(new UpdateCarInfo(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showSystemToast(mContext, "系统繁忙，请稍后再试");
                }
            }

            // Network failures here are silent as well; the row stays until a later refresh.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * One holder per inflated row, kept in the row's tag and reused when the row is recycled.
     */
    class HolderView {
        TextView tv_vehicle_number;
        TextView tv_frame_number;
        TextView tv_engine_number;
        TextView tv_check_date;
        //查询交通违法
        TextView tv_query;
        //解绑
        TextView tv_delete;
        //违停减免
        TextView tv_reduction;
        ImageView iv_car_check;
        ImageView iv_car_state;
    }

}
