package com.dradenix.bus.event;

/**
 * Events of the account screens that the whole app hears through Bus.
 */
public class BusEventCommon {

    /**
     * A user signed in; data is the stored UserInfo.
     */
    public static class LoginSuccessEvent {
        public final Object data;

        public LoginSuccessEvent(Object data) {
            this.data = data;
        }
    }

    public static class LogoutSuccessEvent {
    }

    public static class BindPhoneSuccessEvent {
    }

    public static class CancelFindPassByMobile {
    }

    public static class ResetPassSuccessEvent {
    }

    public static class LanguageChangeEvent {
    }
}
