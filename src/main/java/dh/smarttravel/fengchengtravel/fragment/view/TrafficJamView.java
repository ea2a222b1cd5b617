/*
 * Specializes BaseView with TrafficJamInfo as the data type it handles.
 */
package dh.smarttravel.fengchengtravel.fragment.view;

import dh.smarttravel.fengchengtravel.base.BaseView;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;

public interface TrafficJamView extends BaseView<TrafficJamInfo> {
}
