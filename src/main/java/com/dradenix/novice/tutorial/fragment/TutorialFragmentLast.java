/*
 * Last tutorial page: two entry buttons lead on to the main screen or a new-function screen, gated
 * by a user-agreement check box, plus a modal agreement dialog for returning users. onViewCreated
 * builds the views with buttons and box selected, then checkAgreementStatus either shows the
 * agreement dialog (not first run and agreement already shown) or reveals the check-box row, ties
 * button selection to the box and clears it. A click with the box checked records agreement and
 * asks TutorialActivity to navigate; otherwise a toast is shown. The agreement and disagree
 * dialogs open each other, and declining or pressing back finishes the activity's affinity.
 */
package com.dradenix.novice.tutorial.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.novice.R;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.novice.util.TutorialToastHelper;
import com.dradenix.novice.util.TutorialUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

public class TutorialFragmentLast extends TutorialFragmentBase implements View.OnClickListener {
    private View mainEntryButton;
    private View newFunctionButton;
    private TextView agreeTextView;
    private CheckBox agreeCheckBox;
    private LinearLayout agreeLayout;
    /**
     * Agreement is recorded in two stores on a checked click: this one marks the notice as shown
     * and defaultPrefer marks the main dialog as agreed.
     */
    private UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
    private DefaultPrefer defaultPrefer = new DefaultPrefer();
    /**
     * Kept so an older dialog can be dismissed before a new one is shown and so onDestroyView can
     * dismiss it with the view.
     */
    @Nullable
    private MJDialog agreementDialog;
    @Nullable
    private MJDialog disagreeDialog;
    @Nullable
    private TutorialToastHelper toastHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_last, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first because checkAgreementStatus uses agreeLayout, agreeCheckBox and
        // both buttons.
        checkAgreementStatus();
    }

    private void initView(View view) {
        mainEntryButton = view.findViewById(R.id.iv_btn1);
        newFunctionButton = view.findViewById(R.id.iv_btn0);
        // 用户须知
        agreeLayout = view.findViewById(R.id.ll_moji_agree);
        agreeCheckBox =  view.findViewById(R.id.iv_agree_select);
        agreeTextView =  view.findViewById(R.id.tv_agree);
        newFunctionButton.setOnClickListener(this);
        mainEntryButton.setOnClickListener(this);
        // setupAgreementText returns early without an activity, leaving the agreement text unset.
        setupAgreementText();
        // The new-function entry is shown only when the current language is CN.
        newFunctionButton.setVisibility(
                SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN ? View.VISIBLE : View.GONE);
        // The show event fires each time the view is created; afterwards the buttons and box start
        // selected, which the first-run branch of checkAgreementStatus undoes.
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_SHOW);
        // 设置选中状态
        setSelectedState(true);
    }

    @Override
    public void onClick(View v) {
        if (!TutorialUtil.canClick()) {
            return;
        }
        if (null == v) {
            return;
        }
        // The box state is the only gate. In the returning-user branch the box stays checked from
        // initView, so buttons navigate directly while the dialog handles agreement.
        if (agreeCheckBox.isChecked()) {
            // 设置已经同意过用户须知
            userGuidePrefence.setShowedAgree(true);
            // Both preferences are written before the activity null check, so agreement is saved
            // even if navigation cannot happen.
            defaultPrefer.setHasMainDialogAgreementAgreed(1L);
            FragmentActivity activity = getActivity();
            if (null == activity) {
                return;
            }
            // Under any other host activity the agreement is saved but nothing navigates.
            if (activity instanceof TutorialActivity) {
                if (v.equals(mainEntryButton)) {
                    ((TutorialActivity) activity).intentToMainActivity();
                    // The event argument tells the buttons apart: "0" for the main entry, "1" for
                    // the new-function entry.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_CLICK, String.valueOf(0));
                } else if (v.equals(newFunctionButton)) {
                    ((TutorialActivity) activity).intentToNewFunctionActivity();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_CLICK, String.valueOf(1));
                }
            }
        } else {
            if (null == toastHelper) {
                toastHelper = new TutorialToastHelper();
            }
            toastHelper.showAgreementToast();
        }

    }

    /**
     * Shows nothing when there is no activity, when agreement is already stored, or when
     * defaultPrefer says the dialog should not be shown.
     */
    private void showMainAgreementDialog() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (defaultPrefer.getHasMainDialogAgreementAgreed(1L)) {
            return;
        }
        if (!defaultPrefer.getShouldShowMainDialogAgreement()) {
            return;
        }
        // Keeps at most one agreement dialog on screen, e.g. when the disagree dialog's agree
        // button reopens it.
        if (null != agreementDialog) {
            agreementDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.dialog_agreement, null);
        TextView contentTextView = dialogView.findViewById(R.id.content);
        String prefix = DeviceTool.getStringById(R.string.dialog_agreement_content_prefix);
        String serviceAgreement = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_service);
        String privacyAgreement = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_privacy);
        String and = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_and);
        String suffix = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix);
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder();
        agreementBuilder.append(prefix);
        // Span offsets follow the builder length, e.g. a 10-char prefix and 4-char service text
        // give a span over [10, 14); INCLUSIVE_EXCLUSIVE lets text inserted at the start join the
        // span but not text at the end.
        int serviceStart = agreementBuilder.length();
        agreementBuilder.append(serviceAgreement);
        // Overriding updateDrawState without calling super drops ClickableSpan's default
        // underline, so these links are coloured only.
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openServiceAgreementPage(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(DeviceTool.getColorById(R.color.mj_dialog_btn_color_selector));
            }
        };
        agreementBuilder.setSpan(serviceSpan, serviceStart, agreementBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementBuilder.append(and);
        int privacyStart = agreementBuilder.length();
        agreementBuilder.append(privacyAgreement);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openPrivacyAgreementPage(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(DeviceTool.getColorById(R.color.mj_dialog_btn_color_selector));
            }
        };
        agreementBuilder.setSpan(privacySpan, privacyStart, agreementBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementBuilder.append(suffix);

        // LinkMovementMethod is needed for the spans to receive taps; the transparent highlight
        // hides the tap highlight colour.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setHighlightColor(DeviceTool.getColorById(R.color.transparent));
        contentTextView.setText(agreementBuilder);
        Button disagreeButton = dialogView.findViewById(R.id.disagree);
        Button agreeButton = dialogView.findViewById(R.id.agree);

        MJDialog dialog = new MJDialogCustomControl.Builder(activity).customView(dialogView).build();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree opens the second dialog before closing this one; agree only stores the
                // flag, and the user still taps an entry button, whose box is already checked.
                if (v == disagreeButton) {
                    showDisagreeDialog(activity);
                    dialog.dismiss();
                } else if (v == agreeButton) {
                    //user select agree
                    defaultPrefer.setHasMainDialogAgreementAgreed(1L);
                    dialog.dismiss();
                }
            }
        };
        disagreeButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        // Outside taps and back cannot cancel the dialog; back is handled by the key listener
        // below instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Matching ACTION_DOWN only makes each back press act once, since both down and up
                // events reach the listener.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    activity.setResult(Activity.RESULT_CANCELED);
                    // RESULT_CANCELED is set first, then finishAffinity closes this activity and
                    // those below it in the task sharing its affinity.
                    activity.finishAffinity();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
        agreementDialog = dialog;
    }

    private void checkAgreementStatus() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (activity instanceof TutorialActivity) {
            // Returning users who have already seen the notice get the dialog; everyone else gets
            // the inline check box.
            if (!((TutorialActivity) activity).isFirstRun() && userGuidePrefence.getShowedAgree()) {
                showMainAgreementDialog();
            } else {
                agreeLayout.setVisibility(View.VISIBLE);
                // The listener is registered only in this branch, so in the dialog branch the box
                // never drives the buttons.
                agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 根据CheckBox是否选中， 设置按钮的选中状态
                        newFunctionButton.setSelected(isChecked);
                        mainEntryButton.setSelected(isChecked);
                    }
                });
                // 用户同意之前按钮处于未选中状态， 所以设置为false
                setSelectedState(false);
            }
        }
    }

    /**
     * 设置用户须知文本效果
     */
    private void setupAgreementText() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        int color = ContextCompat.getColor(activity, R.color.guide_user_agreement_text);
        String left = DeviceTool.getStringById(R.string.moji_user_agree_left);
        String right = DeviceTool.getStringById(R.string.moji_user_agree_right);
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder();
        // The left and right strings wrap each link, giving
        // left+service+right+and+left+privacy+right, with only the service and privacy parts
        // clickable.
        agreementBuilder.append(left);
        int serviceStart = agreementBuilder.length();
        agreementBuilder.append(DeviceTool.getStringById(R.string.moji_user_agree_service));
        AgreementSpan serviceSpan = new AgreementSpan(color) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openServiceAgreementPage(activity);
            }
        };
        agreementBuilder.setSpan(serviceSpan, serviceStart, agreementBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementBuilder.append(right);
        agreementBuilder.append(DeviceTool.getStringById(R.string.moji_user_agree_and));
        agreementBuilder.append(left);
        int privacyStart = agreementBuilder.length();
        agreementBuilder.append(DeviceTool.getStringById(R.string.moji_user_agree_privacy));
        AgreementSpan privacySpan = new AgreementSpan(color) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openPrivacyAgreementPage(activity);
            }
        };
        agreementBuilder.setSpan(privacySpan, privacyStart, agreementBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementBuilder.append(right);

        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTextView.setText(agreementBuilder);
    }

    /**
     * setChecked fires the checked-change listener when one is registered, which sets the same
     * selection on the buttons again.
     */
    private void setSelectedState(boolean selected) {
        newFunctionButton.setSelected(selected);
        mainEntryButton.setSelected(selected);
        agreeCheckBox.setChecked(selected);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {

    }

    public void startEnterAnimation() {

    }

    @Override
    public void onDestroyView() {
        if (null != agreementDialog) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        if (null != disagreeDialog) {
            disagreeDialog.dismiss();
            disagreeDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Reuses the agreement layout, replacing its title, content and button texts with the disagree
     * wording.
     */
    private void showDisagreeDialog(@NonNull Activity activity) {
        if (null != disagreeDialog) {
            disagreeDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.dialog_agreement, null);
        TextView titleView = dialogView.findViewById(R.id.title);
        titleView.setText(R.string.dialog_diagree_agreement_title);
        TextView contentView = dialogView.findViewById(R.id.content);
        contentView.setText(R.string.dialog_diagree_agreement_content);
        Button disagreeButton = dialogView.findViewById(R.id.disagree);
        disagreeButton.setText(R.string.dialog_diagree_agreement_disagree);
        Button agreeButton = dialogView.findViewById(R.id.agree);
        agreeButton.setText(R.string.dialog_diagree_agreement_agree);
        MJDialog dialog = new MJDialogCustomControl.Builder(activity).customView(dialogView).build();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree leaves the app; agree calls showMainAgreementDialog, which rechecks the
                // preferences and, since nothing was stored, shows the agreement again.
                if (v == disagreeButton) {
                    dialog.dismiss();
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finishAffinity();
                } else if (v == agreeButton) {
                    showMainAgreementDialog();
                    dialog.dismiss();
                }
            }
        };
        disagreeButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finishAffinity();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        disagreeDialog = dialog;
    }

    /**
     * Link span with a fixed colour and an explicit underline; each subclass supplies onClick.
     */
    abstract static class AgreementSpan extends ClickableSpan {

        final int color;

        AgreementSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }
}
