package dh.smarttravel.fengchengtravel.Interface;

import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;

/**
 * 描述：接口加载成功
 */
public interface  TrafficJamDataListener extends BaseDataOnLoadListener<TrafficJamInfo> {
}
