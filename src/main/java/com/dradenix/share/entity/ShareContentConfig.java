package com.dradenix.share.entity;

import java.util.EnumMap;
import java.util.Map;

/**
 * What one share sends: title and words, the page's address, the saved pictures (one for most
 * channels, one each for the WeChat friend and timeline shares), the mini program, and per channel
 * the kind of content (channels removed are not offered).
 */
public class ShareContentConfig {
    public final String title;
    public final String content;
    public final String shareUrl;
    public final String localImagePath;
    public String wechatFriendLocalImagePath;
    public final String wechatCircleLocalImagePath;
    public final String miniProgramName;
    public final String miniProgramPath;
    public final Map<ShareChannelType, ShareContentType> shareTypes;

    private ShareContentConfig(Builder builder) {
        title = builder.title;
        content = builder.content;
        shareUrl = builder.shareUrl;
        localImagePath = builder.localImagePath;
        wechatFriendLocalImagePath = builder.wechatFriendLocalImagePath;
        wechatCircleLocalImagePath = builder.wechatCircleLocalImagePath;
        miniProgramName = builder.miniProgramName;
        miniProgramPath = builder.miniProgramPath;
        shareTypes = builder.shareTypes;
        wbFriendContent = builder.wbFriendContent;
        wxFriendTitle = builder.wxFriendTitle;
        wxFriendContent = builder.wxFriendContent;
        messageContent = builder.messageContent;
        thumbImagePath = builder.thumbImagePath;
        wechatFriendNetPath = builder.wechatFriendNetPath;
        wxLocalImagePath = builder.localImagePath;
    }

    public static class Builder {
        private final String title;
        private final String content;
        private String shareUrl;
        private String localImagePath;
        private String wechatFriendLocalImagePath;
        private String wechatCircleLocalImagePath;
        private String miniProgramName;
        private String miniProgramPath;
        private final Map<ShareChannelType, ShareContentType> shareTypes = new EnumMap<>(ShareChannelType.class);

        /**
         * Every channel starts with a picture share.
         */
        public Builder(String title, String content) {
            this.title = title;
            this.content = content;
            for (ShareChannelType channel : ShareChannelType.values()) {
                shareTypes.put(channel, ShareContentType.PIC);
            }
        }

        public Builder shareUrl(String url) {
            shareUrl = url;
            return this;
        }

        public Builder localImagePath(String path) {
            localImagePath = path;
            return this;
        }

        public Builder wechatFriendLocalImagePath(String path) {
            wechatFriendLocalImagePath = path;
            return this;
        }

        public Builder wechatCircleLocalImagePath(String path) {
            wechatCircleLocalImagePath = path;
            return this;
        }

        public Builder miniProgramName(String name) {
            miniProgramName = name;
            return this;
        }

        public Builder miniProgramPath(String path) {
            miniProgramPath = path;
            return this;
        }

        public Builder removeShareType(ShareChannelType channel) {
            shareTypes.remove(channel);
            return this;
        }

        public Builder putShareType(ShareChannelType channel, ShareContentType type) {
            shareTypes.put(channel, type);
            return this;
        }

        public ShareContentConfig build() {
            return new ShareContentConfig(this);
        }

        private String wbFriendContent;
        private String wxFriendTitle;
        private String wxFriendContent;
        private String messageContent;
        private String thumbImagePath;
        private String wechatFriendNetPath;

        /**
         * The words of the Weibo share, when they differ from the content.
         */
        public Builder wbFriendContent(String text) {
            wbFriendContent = text;
            return this;
        }

        public Builder wxFriendTitle(String text) {
            wxFriendTitle = text;
            return this;
        }

        public Builder wxFriendContent(String text) {
            wxFriendContent = text;
            return this;
        }

        public Builder messageContent(String text) {
            messageContent = text;
            return this;
        }

        public Builder thumbImagePath(String path) {
            thumbImagePath = path;
            return this;
        }

        /**
         * The picture of the WeChat friend (mini program) card on the net, when there is no local one.
         */
        public Builder wechatFriendNetPath(String url) {
            wechatFriendNetPath = url;
            return this;
        }
    }

    public final String wbFriendContent;
    public final String wxFriendTitle;
    public final String wxFriendContent;
    public final String messageContent;
    public final String thumbImagePath;
    public final String wechatFriendNetPath;
    /**
     * The picture sent to WeChat; the local picture unless set apart.
     */
    public String wxLocalImagePath;

    public void setWXLocalImagePath(String path) {
        wxLocalImagePath = path;
    }

    /**
     * The picture of the mini program card sent to a WeChat friend; null sends none.
     */
    public void setWXFriendLocalImagePath(String path) {
        wechatFriendLocalImagePath = path;
    }
}
