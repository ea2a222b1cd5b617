/*
 * Builds and sends route requests for the navigation engine. The constructor records the request
 * fields and the encoded client info. requestRouteData posts a body built from those fields, with
 * signed headers, to a proxy URL chosen by route type. requestRidingRoute sends a GET whose origin
 * and destination are taken from the query string. Both return the raw reply bytes.
 * requestRouteData returns null on errors other than ApiException, and requestRidingRoute returns
 * null on any error. The static timeouts are shared by every instance, and only requestRouteData
 * reads them.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;

import com.amap.api.navi.ITBTControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base for route requests. It holds the query, request type, route key, route type and index, and
 * sends them using the caller's context. Subclasses choose which request runTask makes.
 */
public class TbtNetTask extends NetTask {
	private static int readTimeout = 30000;
	private static int connectTimeout = 30000;
	String query = null;
	private int requestType = 0;
	private String routeKey = null;
	int routeType = 0;
	int routeIndex = 0;
	private byte[] payload = null;
	private NetManager netManager = null;
	Context context = null;
	private String xInfo = null;
	public ITBTControl control;

	public TbtNetTask(ITBTControl control, Context context,
			String query, int requestType, String routeKey, int routeType,
			int routeIndex, byte[] payload)
    {
		try{
			// Any ApiException from the builder is swallowed so the task is still constructed.
			new XInfo.Builder("navi","1.9.4","AMAP_SDK_Android_NAVI_1.9.4").setSdkPackages(GeoUtils.getSdkPackages()).build();
    	}catch(ApiException e){
    	}
		// Computed once here and reused by every requestRouteData call; the riding request
		// computes its own copy when its headers are read.
		xInfo = XInfo.Utils.getEncodedClientInfo(context);
		this.control = control;
		this.query = query;
		this.requestType = requestType;
		this.routeKey = routeKey;
		this.routeType = routeType;
		this.routeIndex = routeIndex;
		this.payload = payload;
		netManager = NetManager.getInstance();
		this.context = context;
	}
    
    /**
     * Static, so the new value applies to every task whose requestRouteData runs afterwards,
     * including tasks already constructed.
     */
    public static void setReadTimeout(int timeout)
    {
    	TbtNetTask.readTimeout = timeout;
    }
    
    public static void setConnectTimeout(int timeout)
    {
    	TbtNetTask.connectTimeout = timeout;
    }

	/**
	 * Posts the query, request type, payload and route key, packed by GeoUtils, and returns the
	 * raw reply bytes. ApiException is rethrown so callers can read its error code; any other
	 * failure is printed and yields null.
	 */
	public final byte[] requestRouteData() throws ApiException {
		Map<String, String> headers = new HashMap<String, String>();
		byte[] responseData = null;
		HttpRequest request = new HttpRequest();
		request.setReadTimeout(readTimeout);
		request.setConnectTimeout(connectTimeout);
		try {
			// requestType is turned into text by concatenation, so 3 becomes "3".
			byte[] requestData = GeoUtils.buildRequestData(this.query, this.requestType+"", this.payload, this.routeKey);
			headers.clear();
			headers.put("X-INFO", this.xInfo);
			headers.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "1.9.4","navi"));
			headers.put("logversion", "2.1");
			headers.put("KEY", GeoUtils.getKey(this.context));
	        String ts = XInfo.Utils.getTimestamp();
	        // scode signs this ts together with "key=" plus the app key, so ts and scode must be
	        // sent as a pair from the same call.
	        String scode = XInfo.Utils.getScode(this.context, ts, "key="+GeoUtils.getKey(this.context));
	        headers.put("ts", ts);
	        headers.put("scode", scode);
	        request.headers = headers;
			// Route type 1 is sent as id=1001; any other type is used as the id itself, so 101
			// gives id=101.
			if (this.routeType == 1)
				request.url = "https://restapi.amap.com/v3/proxy/sdk?id=1001";
			else
				request.url = "https://restapi.amap.com/v3/proxy/sdk?id=" + this.routeType;
            request.setUserAgent(XInfo.Utils.getProxy(this.context));
            request.body = requestData;
            responseData = netManager.makePostRequest(request);
            } catch (ApiException ce) {
        		throw ce;		
            } catch (Throwable th) {
			th.printStackTrace();
		}
		return responseData;
	}

	/**
	 * Sends a GET for a riding route and returns the raw reply, or null if anything fails, since
	 * every Throwable is caught here.
	 */
	public final byte[] requestRidingRoute() throws ApiException {
		byte[] responseData = null;
		try {
			final TbtNetTask self = this;
			NetRequest request = new NetRequest() {
	
	            @Override
	            public final String getUrl()
	            {
	                return "https://restapi.amap.com/v3/direction/riding";
	            }
	
	            @Override
	            public final Map<String, String> getHeaders()
	            {
	                Map<String, String> headers = new HashMap<String, String>();
	    			String xInfo = XInfo.Utils.getEncodedClientInfo(self.context);
	                headers.put("platinfo",String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "1.9.4","navi"));
	                headers.put("X-INFO", xInfo);
	                headers.put("logversion", "2.1");
	                
	                return headers;
	            }
	
	            @Override
	            public final Map<String, String> getParams()
	            {
	                String startPoint ="";
	    			// Splits the query on '&' and keeps the text after the last '=' of each pair,
	    			// so "origin=116.3,39.9&destination=116.4,39.9" gives origin "116.3,39.9". A
	    			// missing pair leaves an empty string, and a later matching pair replaces an
	    			// earlier one.
	    			String[] routeParamsSet = self.query.split("&");
	                String endPoint ="";
	    			for(int i =0; i<routeParamsSet.length; i++){
	    				String itemParamstr = routeParamsSet[i];
	    				if(itemParamstr.contains("origin=")){
	    					startPoint = itemParamstr.substring(itemParamstr.lastIndexOf("=")+1,itemParamstr.length());
	    				}
	    				
	    				if(itemParamstr.contains("destination=")){
	    					endPoint = itemParamstr.substring(itemParamstr.lastIndexOf("=")+1,itemParamstr.length());
	    				}
	    			}
	    			Map<String, String> params = new HashMap<String, String>();
	    			params.put("origin", startPoint);
	    			params.put("destination", endPoint);
	    			params.put("output", "binary");
	    			params.put("key", GeoUtils.getKey(self.context));
	    			params.put("version", "2.5");
	    	        String ts = XInfo.Utils.getTimestamp();
	    	        // The signature is taken over this same ts and the sorted params before ts and
	    	        // scode are added to them.
	    	        String scode = XInfo.Utils.getScode(self.context, ts, XInfo.Utils.buildSortedQuery(params));
	    	        params.put("ts", ts);
	    	        params.put("scode", scode);
	                return params;
	            }
	        };

	        // Uses the shared NetManager instead of the instance held in the netManager field.
	        NetManager netManager = NetManager.getSharedInstance();
			responseData = netManager.makeGetRequest(request);
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return responseData;
	}

	/**
	 * Sends nothing here; subclasses supply the request and the reporting.
	 */
	@Override
	public void runTask() {
	}

}
