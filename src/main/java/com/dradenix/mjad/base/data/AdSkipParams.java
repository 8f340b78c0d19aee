package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;

import java.io.Serializable;

/**
 * One way an ad click may be opened; an ad keeps them in priority order and falls back to the
 * next when one cannot be opened.
 */
public class AdSkipParams implements Serializable {
    public static final long serialVersionUID = 1L;
    public int priority;
    public MojiAdSkipType skipType = MojiAdSkipType.SKIPIN;
    public String clickUrl;
    public MojiAdOpenType openType;
    public MojiAdSdkType sdkType;
    public MojiAdPosition position;
    public String clickMonitoringConnection;
    public WeChatMiniProgram weChatMiniProgram;
}
