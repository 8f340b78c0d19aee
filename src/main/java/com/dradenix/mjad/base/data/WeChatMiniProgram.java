package com.dradenix.mjad.base.data;

import java.io.Serializable;

/**
 * A WeChat mini program an ad click opens.
 */
public class WeChatMiniProgram implements Serializable {
    public static final long serialVersionUID = 1L;
    public String miniProgramUserName;
    public String miniProgramPath;
    public int miniProgramType;
}
