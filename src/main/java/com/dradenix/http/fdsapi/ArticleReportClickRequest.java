/*
 * Builds the request for the "feed_rcm/report_click" path, typed to a ZakerList response, by
 * putting each constructor argument under its own key and then adding the device's network type
 * and local IP address, both read from DeviceTool when the request is constructed.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.tool.DeviceTool;

public class ArticleReportClickRequest extends FdsApiBaseRequest<ZakerList> {
	
	public ArticleReportClickRequest(String action_type,String article_id,String action_from,String channel_code,
			String from_type,String token,String click_parameter) {
		super("feed_rcm/report_click");
		addKeyValue("action_type", action_type);
		addKeyValue("article_id", article_id);
		addKeyValue("action_from", action_from);
		addKeyValue("channel_code", channel_code);
		addKeyValue("from_type", from_type);
		addKeyValue("token", token);
		addKeyValue("click_parameter", click_parameter);
		// The network type goes through addCommonKeyValue, while every other value here goes
		// through addKeyValue.
		addCommonKeyValue("net", DeviceTool.getNetworkType());
		addKeyValue("client_ip", DeviceTool.getLocalIpAddress());
	}
}
