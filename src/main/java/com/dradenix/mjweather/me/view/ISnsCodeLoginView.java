package com.dradenix.mjweather.me.view;

/**
 * The sign-in by mobile number and code: also told when the code went out.
 */
public interface ISnsCodeLoginView extends ILoginView {

    void onSnsCodeSent();
}
