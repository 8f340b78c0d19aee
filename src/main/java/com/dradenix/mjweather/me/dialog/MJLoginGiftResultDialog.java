package com.dradenix.mjweather.me.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.credit.dialog.MJLoginGiftBaseDialog;
import com.dradenix.webview.EventJumpTool;

import moji.com.mjweather.R;

/**
 * What came of the sign-in the login gift dialog led to. Type 0: a new account got the gift;
 * 2: the gift could not be granted; 3: the account already existed, so there is no new-user gift.
 * The action opens the credit mall page the server named, when there is one.
 */
public class MJLoginGiftResultDialog extends MJLoginGiftBaseDialog {
    private final int mType;
    private final String mMallRedirect;

    public MJLoginGiftResultDialog(@NonNull Context context, int type, String mallRedirect) {
        super(context);
        mType = type;
        mMallRedirect = mallRedirect;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_login_gift_result;
    }

    @Override
    public void initView() {
        TextView message = findViewById(R.id.tv_gift_result);
        switch (mType) {
            case 0:
                message.setText(R.string.account_login_gift_granted);
                break;
            case 2:
                message.setText(R.string.account_login_gift_failed);
                break;
            default:
                message.setText(R.string.account_login_gift_old_user);
                break;
        }
        findViewById(R.id.mActionView).setVisibility(TextUtils.isEmpty(mMallRedirect) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.mCloseView).setOnClickListener(this);
        findViewById(R.id.mActionView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mActionView) {
            EventJumpTool.processJump(EventJumpTool.LINK_TYPE_WEB, 1, mMallRedirect);
        }
        dismiss();
    }
}
