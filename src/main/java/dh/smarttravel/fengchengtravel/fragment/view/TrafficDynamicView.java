/*
 * Specializes BaseView with DynamicLists as the data type it handles.
 */
package dh.smarttravel.fengchengtravel.fragment.view;

import dh.smarttravel.fengchengtravel.base.BaseView;
import dh.smarttravel.fengchengtravel.entity.DynamicLists;

public interface TrafficDynamicView extends BaseView<DynamicLists> {
}
