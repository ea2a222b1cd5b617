package dh.smarttravel.fengchengtravel.Interface;

import dh.smarttravel.fengchengtravel.entity.DynamicLists;

/**
 * 描述：接口加载成功
 */
public interface TrafficDynamicDataListener extends BaseDataOnLoadListener<DynamicLists> {
}
