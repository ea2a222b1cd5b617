/*
 * Runs a route request through requestRouteData and reports the outcome to the TBT engine reached
 * through control. The request state is 1 for a usable reply, 13 when the reply contains status 0,
 * 3 for ApiException code 23, and 2 otherwise, including a null reply. The finally block always
 * reports a state while control and its TBT exist, and it passes the reply bytes before the state.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;

import com.amap.api.navi.ITBTControl;

public final class TbtTask extends TbtNetTask {
	public TbtTask(ITBTControl control, Context context,
			String query, int requestType, String routeKey, int routeType,
			int routeIndex, byte[] payload)
    {
        super(control, context, query, requestType, routeKey, routeType, routeIndex, payload);
    }

	@Override
	public final void runTask() {
		byte[] result = null;
   		int requestState = 2;
        try {
            result = requestRouteData();
			if (result != null) {
				String reply = new String(result, "UTF-8");
				// a "status":"0" reply means the server rejected the query
				if (reply.contains("\"status\":\"0\"")) {
					result = null;
					requestState = 13;
				} else {
					requestState = 1;
                }
            }
        } catch (ApiException ae) {
        	if (ae.getErrorCode() == 23) {
        		requestState = 3;
        	}
        	ErrorLog.log(ae, "TBTTask", "runTask()");	
        } catch (Throwable th) {
        	th.printStackTrace();	
    		ErrorLog.log(th, "TBTTask", "runTask()");	
        } finally {
        	try {
        		if (this.control != null && this.control.getTBT()!= null) {
					// Only route type 1 turns a rejection into state 4 plus frame state 13; for
					// other route types, 13 is passed to setNetRequestState unchanged.
					if ((requestState == 13) & (routeType == 1)) {
						this.control.getTBT().setNetRequestState(routeType, routeIndex, 4);
						this.control.getFrameForTBT().setRouteRequestState(13);
					} else {
						if (result != null) {
							this.control.getTBT().receiveNetData(routeType, routeIndex, result, result.length);
						}
						this.control.getTBT().setNetRequestState(this.routeType, this.routeIndex, requestState);
					}
				}
			} catch (Exception th) {
				th.printStackTrace();
			}
        }
	}
}
