/*
 * Log request to the "ad/data/print" path that carries the given JSON object as its parameters.
 */
package com.dradenix.http.log;

import org.json.JSONObject;

public class MojiAdStatisticsRequest extends LogBaseRequest {
	public MojiAdStatisticsRequest(JSONObject jsonObject) {
		super("ad/data/print");
		addParamWithJsonObj(jsonObject);
	}
}
