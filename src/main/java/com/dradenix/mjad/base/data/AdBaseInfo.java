package com.dradenix.mjad.base.data;

import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.enumdata.MojiAdMonitorType;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.data.DownloadMonitors;

/**
 * What every ad carries: where it shows, who fills it, where a click leads and the urls and
 * parameters its show, click and close are reported with.
 */
public class AdBaseInfo extends MojiClickData {
    public static final long serialVersionUID = 1L;
    public long id;
    public String sessionId = "";
    public MojiAdPosition position;
    public MojiAdPositionStat adPositionStat;
    public MojiAdShowType showType;
    public ThirdAdPartener partener;
    /** The third-party SDK's position id. */
    public String adRequeestId;
    /** The third-party SDK's app id. */
    public String appId;
    public AdImageInfo imageInfo;
    public String title;
    public String desc;
    public String clickUrl;
    public MojiAdOpenType openType;
    public MojiAdSdkType sdkType;
    public MojiAdSkipType skipType = MojiAdSkipType.SKIPIN;
    public WeChatMiniProgram weChatMiniProgram;
    public String showStaticsUrl;
    public String clickStaticsUrl;
    public String closeStaticsUrl;
    public String adShowParams;
    public String adClickParams;
    public MojiAdMonitorType monitorSendType = MojiAdMonitorType.SERVER;
    public boolean isShowAdSign;
    public int addCoordinate;
    public int showAlert;
    public int property_type;
    public String advertiser;
    public String conversionUrl;
    public DownloadMonitors downloadMonitors;
    /** The ways a click may open, best first; defaultLinkNode opens clickUrl as it is. */
    public LinkNode<AdSkipParams> paramsLinkNode;
    public LinkNode<AdSkipParams> defaultLinkNode;
}
