/*
 * Declares one abstract request taking form parameters, a Context and a
 * TrafficDynamicDataListener, for subclasses to implement.
 */
package dh.smarttravel.fengchengtravel.model;

import android.content.Context;

import dh.smarttravel.fengchengtravel.Interface.TrafficDynamicDataListener;

import java.util.Map;

public abstract class TrafficDynamicModel extends IBaseModel {
    public abstract void getServiceData(Map<String, String> params, TrafficDynamicDataListener listener, Context context);

}
