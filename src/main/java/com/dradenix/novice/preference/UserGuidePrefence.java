package com.dradenix.novice.preference;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.ToolPrefer;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the new-user guide remembers: the tutorial version seen, the agreement, and the app being
 * downloaded from the tutorial.
 */
public class UserGuidePrefence extends BasePreferences {

    public UserGuidePrefence() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.USER_GUIDE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        TUTORIAL_VERSION_CODE,
        SHOWED_TUTORIAL,
        SHOWED_AGREE,
        DOWNLOAD_TUTORIAL_APP,
    }

    /**
     * 0 until a tutorial was shown.
     */
    public int getTutorialVersionCode() {
        return getInt(KeyConstant.TUTORIAL_VERSION_CODE, 0);
    }

    public void setTutorialVersionCode(int version) {
        setInt(KeyConstant.TUTORIAL_VERSION_CODE, version);
    }

    public void setShowedTutorial(boolean showed) {
        setBoolean(KeyConstant.SHOWED_TUTORIAL, showed);
    }

    /**
     * Whether the user agreed to the terms in the tutorial.
     */
    public boolean getShowedAgree() {
        return getBoolean(KeyConstant.SHOWED_AGREE, false);
    }

    public void setShowedAgree(boolean agreed) {
        setBoolean(KeyConstant.SHOWED_AGREE, agreed);
    }

    /**
     * Whether the user agreed to the terms, in the tutorial or on the start screen.
     */
    public boolean getClickedProtocal() {
        return getShowedAgree() || new ToolPrefer().getShowedAgree();
    }

    /**
     * "package/appId/name/apk file/version code/channel" of the app being downloaded, or "".
     */
    public String getDownloadTutorialApp() {
        return getString(KeyConstant.DOWNLOAD_TUTORIAL_APP, "");
    }

    public void setDownloadTutorialApp(String key) {
        setString(KeyConstant.DOWNLOAD_TUTORIAL_APP, key);
    }
}
