/*
 * Runs the mobile-number sign-in screen as the view of LoginBySnsCodePresenter. Taps on the screen
 * drive the presenter, and the presenter calls back through ISnsCodeLoginView in a fixed chain:
 * code sent, signed in, session saved, profile fetched, profile saved. Each callback starts the
 * next step, so the steps run strictly in that order. The field mobile is shared by all steps: it
 * is set only when a code is requested and is reused for the history record and the profile
 * request. Leaving through a close or switch control finishes the host activity.
 */
package com.dradenix.mjweather.me.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.mjweather.me.dialog.LoginGiftDialogPrefer;
import com.dradenix.mjweather.me.listener.PhoneTextWatcher;
import com.dradenix.mjweather.me.presenter.BaseAccountPresenter;
import com.dradenix.mjweather.me.presenter.BaseMobileLayoutListener;
import com.dradenix.mjweather.me.presenter.LoginBySnsCodePresenter;
import com.dradenix.mjweather.me.view.ISnsCodeLoginView;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * Sign-in by mobile number: the number is typed as 3-4-4, "get code" asks the account server for
 * a code (again after 60 s), and signing in with the code saves the session and the profile,
 * tells the app (LoginSuccessEvent) and closes the screen.
 */
public class LoginBySnsCodeFragment extends MJMVPFragment<LoginBySnsCodePresenter> implements ISnsCodeLoginView, View.OnClickListener {
    /**
     * Value of the host intent's LoginBySnsCodeActivity.EXTRA_FROM that marks a sign-in opened
     * from the login gift dialog; only then is the gift outcome stored.
     */
    private static final String FROM_LOGIN_GIFT = "from_login_gift";

    private EditText phoneView;
    private EditText codeView;
    private TextView getCodeView;
    /**
     * Digits only, with the 3-4-4 spaces removed; null until a valid number has been used to
     * request a code, and login refuses to run while it is null.
     */
    private String mobile;
    /**
     * Kept so onDestroyView can cancel the countdown; otherwise ticks would write to a view that
     * is gone.
     */
    private CountDownTimer resendTimer;
    private BaseMobileLayoutListener layoutListener;

    @Override
    protected LoginBySnsCodePresenter instancePresenter() {
        return new LoginBySnsCodePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_by_sns_code, container, false);
        phoneView = root.findViewById(R.id.et_phone);
        codeView = root.findViewById(R.id.et_code);
        getCodeView = root.findViewById(R.id.tv_get_code);
        ImageView clearView = root.findViewById(R.id.iv_phone_clear);
        // The watcher keeps the 3-4-4 spacing as the user types and is also given the get-code and
        // clear views.
        phoneView.addTextChangedListener(new PhoneTextWatcher(phoneView, getCodeView, clearView));
        // Prefills the number stored by an earlier sign-in, spaced the same way the watcher
        // formats typed input.
        phoneView.setText(formatMobile(getPresenter().getHistoryLoginInfo()));
        clearView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        root.findViewById(R.id.tv_action_login).setOnClickListener(this);
        root.findViewById(R.id.tv_switch_login).setOnClickListener(this);
        root.findViewById(R.id.iv_login_close).setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check adds the listener once: onStart runs again after every onStop, and a
        // second registration would duplicate the callbacks.
        if (layoutListener == null && getActivity() != null) {
            layoutListener = new BaseMobileLayoutListener(getActivity());
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed while the view still exists, because getView() turns null after
        // super.onDestroyView. Setting it to null afterwards lets a recreated view register a
        // fresh listener.
        if (layoutListener != null && getView() != null && getView().getViewTreeObserver().isAlive()) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        layoutListener = null;
    }

    /**
     * 13800138000 as "138 0013 8000", the form PhoneTextWatcher keeps while typing.
     */
    static String formatMobile(String digits) {
        // Null and any length other than 11 come back unchanged. For example, "12345" stays
        // "12345".
        if (digits == null || digits.length() != 11) {
            return digits;
        }
        // "13800138000" becomes "138" + " " + "0013" + " " + "8000".
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_phone_clear) {
            phoneView.setText("");
        } else if (id == R.id.tv_get_code) {
            String number = phoneView.getText().toString();
            // isMobile drops the spaces first, so "138 0013 8000" passes.
            if (!BaseAccountPresenter.isMobile(number)) {
                ToastTool.showToast(R.string.account_login_phone_invalid);
                return;
            }
            mobile = number.replace(" ", "");
            getPresenter().getSnsCode(mobile);
            // The countdown starts as soon as the request is sent, without waiting for the
            // server's answer.
            startResendTimer();
        } else if (id == R.id.tv_action_login) {
            // The mobile check comes first, so a typed code with no requested code still gets the
            // invalid-number toast.
            String code = codeView.getText().toString().trim();
            if (mobile == null) {
                ToastTool.showToast(R.string.account_login_phone_invalid);
            } else if (code.isEmpty()) {
                ToastTool.showToast(R.string.account_login_code_empty);
            } else {
                getPresenter().loginBySnsCode(mobile, code);
            }
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void startResendTimer() {
        getCodeView.setEnabled(false);
        // 60 s in 1 s ticks; the button stays disabled until onFinish turns it back on.
        resendTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down by integer division. For example, 59,400 ms
                // shows 59.
                getCodeView.setText(getString(R.string.account_login_code_resend, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                getCodeView.setText(R.string.account_login_get_code);
                getCodeView.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onSnsCodeSent() {
        ToastTool.showToast(R.string.account_login_code_sent);
        codeView.requestFocus();
    }

    @Override
    public void onLoginSuccess(LoginResultEntity result, int loginType) {
        // Remembers the number for the next visit, then saves the session; saveLoginInfoSuccess
        // continues the chain.
        getPresenter().saveHistLoginInfo(mobile);
        getPresenter().saveLoginInfo(result, loginType);
    }

    @Override
    public void saveLoginInfoSuccess(LoginResultEntity result, int loginType) {
        // A null result ends the chain here and only removes the loading state.
        if (result == null) {
            hideLoading();
            return;
        }
        boolean first = getPresenter().isFirstLogin();
        Activity activity = getActivity();
        if (activity != null && FROM_LOGIN_GIFT.equals(activity.getIntent().getStringExtra(LoginBySnsCodeActivity.EXTRA_FROM))) {
            // Stores 1 or 0 for a new account together with the server's gift result and mall
            // link. LoginGiftDialogPrefer's getters read these values back.
            LoginGiftDialogPrefer.getInstance().saveLoginGiftResult(first ? 1 : 0, result.gift_result, result.mall_redirect);
        }
        // The same new-account flag, as 1 or 0, goes with the profile request.
        getPresenter().getUserInfo(loginType, mobile, result.access_token, first ? 1 : 0);
    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity entity, int resultType) {
        // Always stored with the SNS-code login type, whatever type the earlier steps carried.
        getPresenter().saveUserInfoToDB(entity, LoginBySnsCodePresenter.LOGIN_TYPE_SNS_CODE);
    }

    @Override
    public void saveUserInfoSuccess(UserInfo userInfo) {
        if (userInfo == null) {
            // Without a profile the presenter is told the sign-in failed, and the page shows a
            // server error.
            getPresenter().onLoginFailed();
            showErrorView(R.string.server_error);
            return;
        }
        // Updates only the VIP state and keeps the current free-ad flag as it is.
        AccountProvider.getInstance().updateMemberState(userInfo.isVip(), AccountProvider.getInstance().getIsFreeAd());
        Bus.getInstance().post(new BusEventCommon.LoginSuccessEvent(userInfo));
        Activity activity = getActivity();
        if (activity != null) {
            // RESULT_OK lets the screen that started this sign-in know it succeeded.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void showLoginSuccessTip() {
        ToastTool.showToast(R.string.account_login_success);
    }

    @Override
    public void onErrorShow(String message) {
        ToastTool.showToast(message);
    }

    @Override
    public void onLoginFailed() {
        // Clears the code so the next attempt needs a fresh one.
        codeView.setText("");
    }
}
