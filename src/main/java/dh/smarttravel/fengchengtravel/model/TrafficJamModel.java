/*
 * Declares one abstract request taking form parameters, a Context and a TrafficJamDataListener,
 * for subclasses to implement.
 */
package dh.smarttravel.fengchengtravel.model;

import android.content.Context;

import dh.smarttravel.fengchengtravel.Interface.TrafficJamDataListener;

import java.util.Map;

public abstract class TrafficJamModel extends IBaseModel {
    public abstract void getServiceData(Map<String, String> params, TrafficJamDataListener listener, Context context);

}
