/*
 * Runs a walking or riding route request and reports the result to the WTBT engine reached through
 * control. Route type 1 posts through requestRouteData and 101 fetches a riding route; any other
 * type sends nothing, so the result stays null and the state stays 2. The reply is classified as 1
 * for success, 13 when it contains status 0, 3 for ApiException code 23, and 2 otherwise.
 * Reporting happens in finally, so it runs whatever the outcome.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;

import com.amap.api.navi.ITBTControl;

public final class WalkTbtTask extends TbtNetTask {

	public WalkTbtTask(ITBTControl control, Context context,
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
			switch (this.routeType) {
				case 1:
					result = requestRouteData();
					break;
				case 101:
					result =requestRidingRoute();
                    break;
			}
			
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
		} catch (ApiException em) {
			if (em.getErrorCode() == 23) {
				requestState = 3;
			}
			ErrorLog.log(em, "WalkTBTTask", "runTask()");
		} catch (Throwable th) {
			th.printStackTrace();
			ErrorLog.log(th, "WalkTBTTask", "runTask()");
		} finally {
			try {
				if (this.control != null && this.control.getWtbt() != null) {
					// A rejection is reported as state 4 with frame state 13 for every route type.
					if (requestState == 13) {
                        this.control.getWtbt().setNetRequestState(this.routeType,
                                this.routeIndex, 4);
                        this.control.getFrameForWTBT().setRouteRequestState(13);
                    } else {
						if (result != null) {
							// replies of up to 10 bytes are passed on as a one-byte placeholder and reported as failed
							if (result.length <= 10) {
								this.control.getWtbt().receiveNetData(this.routeType, this.routeIndex, new byte[1], 1);
								this.control.getWtbt().setNetRequestState(this.routeType, this.routeIndex, 2);
								// Returning here skips the final setNetRequestState call, so 2 is
								// the only state reported for a short reply.
								return ;
							}
							// The reply bytes are delivered before the state, so the engine
							// already has the data when it sees state 1.
							this.control.getWtbt().receiveNetData(this.routeType, this.routeIndex, result, result.length);
						}
						this.control.getWtbt().setNetRequestState(this.routeType, this.routeIndex, requestState);
					}
				}
			} catch (Exception th) {
				th.printStackTrace();
			}
		}
	}
}
