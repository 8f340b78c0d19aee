/*
 * Builds a pull-to-refresh header that shows a drag circle while the user pulls and a Lottie
 * animation while refreshing. create must run first, because it makes the container, circle, tip
 * text and random source that the other methods use. prepareAction adds an animation view and
 * hides the circle, and startAction plays it. When that first clip ends, the listener swaps in a
 * second clip that loops until stopAction removes it and shows the circle again.
 */
package com.dradenix.swiperefreshlayout;

import android.animation.Animator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.tool.DeviceTool;

import java.util.Random;

public class RefreshView implements ViewControl {
  /**
   * Each loadAnimation call replaces this view, and it is null until prepareAction runs, which is
   * why stopAction and showFollowView check it.
   */
  private LottieAnimationView actionView;
  private CubicCircle followView;
  private FrameLayout container;
  private TextView tipText;
  private Context context;
  private Random random;
  /**
   * Chooses which asset pair prepareAction and the end listener load.
   */
  private boolean sunFirst;

  public RefreshView(Context context) {
    this.context = context;
  }

  @Override
  public View create() {
    container = new FrameLayout(context);

    followView = new CubicCircle(context);
    container.addView(followView);

    tipText = new TextView(context);
    FrameLayout.LayoutParams textLp =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    textLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    textLp.bottomMargin = DeviceTool.dp2px(4);
    container.addView(tipText, textLp);
    tipText.setTextColor(0xffd9d9d9);
    tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    random = new Random();
    return container;
  }

  @Override
  public View getActionView() {
    return actionView;
  }

  @Override
  public View getFollowView() {
    return followView;
  }

  @Override
  public int getHeaderViewHeight() {
    // Same 60dp value as getTotalDragDistance.
    return DeviceTool.dp2px(60);
  }

  @Override
  public int getTotalDragDistance() {
    return DeviceTool.dp2px(60);
  }

  @Override
  public void prepareAction() {
    sunFirst = random.nextBoolean();
    sunFirst = false;
    // With sunFirst false this loads the cloud-first clip, and showActionView then hides the
    // circle in favour of the new view.
    String assetName = sunFirst ? "swipe_refresh_layout_white_sun_first.json" :
        "swipe_refresh_layout_white_cloud_first.json";
    loadAnimation(assetName);
    showActionView();
  }

  @Override
  public void refreshTextViewGravity(int gravity) {
    // The cast holds because create attached tipText with FrameLayout.LayoutParams, so this must
    // not run before create.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipText.getLayoutParams();
    params.gravity = gravity;
    tipText.setLayoutParams(params);
  }

  @Override
  public void setFollowAnimationPercent(float percent) {
    // Each percent update brings the circle back and hides any visible animation view.
    showFollowView();
    followView.setPercent(percent);
  }

  @Override
  public void showTipText(@StringRes int resId) {
    tipText.setText(resId);
  }

  @Override
  public void startAction() {
    // Needs prepareAction first, or actionView is null; the listener only handles the first clip's
    // end.
    actionView.playAnimation();
    actionView.addAnimatorListener(actionListener);
  }

  @Override
  public void stopAction() {
    // Null only if prepareAction never ran; afterwards the field still points at the removed view.
    if (actionView != null) {
      actionView.removeAnimatorListener(actionListener);
      actionView.pauseAnimation();
      actionView.cancelAnimation();
      container.removeView(actionView);
    }
    // Resets the circle so the next drag starts from zero.
    followView.reset();
    showFollowView();
  }

  private Animator.AnimatorListener actionListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // Detaching first stops this listener firing again, and the new view created below never
      // gets it, so its loop runs until stopAction.
      actionView.removeAnimatorListener(this);
      actionView.pauseAnimation();
      actionView.cancelAnimation();
      container.removeView(actionView);
      // The sun-first path replays the same clip, while the cloud path follows with the second
      // cloud clip.
      String assetName = sunFirst ? "swipe_refresh_layout_white_sun_first.json" :
          "swipe_refresh_layout_white_cloud_second.json";
      loadAnimation(assetName);
      actionView.loop(true);
      actionView.playAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
  };

  private void showFollowView() {
    if (followView.getVisibility() != View.VISIBLE) {
      followView.setVisibility(View.VISIBLE);
    }
    if (actionView != null && actionView.getVisibility() == View.VISIBLE) {
      actionView.setVisibility(View.GONE);
    }
  }

  private void showActionView() {
    if (followView.getVisibility() == View.VISIBLE) {
      followView.setVisibility(View.GONE);
    }
    if (actionView != null && actionView.getVisibility() != View.VISIBLE) {
      actionView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Each call creates a fresh 28dp view anchored bottom-center 20dp up, above the tip text's 4dp
   * margin, and callers remove the previous view first so only one stays in the container.
   */
  private void loadAnimation(String assetFileName) {
    actionView = new LottieAnimationView(context);
    actionView.setAnimation(assetFileName);
    int size = DeviceTool.dp2px(28);
    FrameLayout.LayoutParams animLp = new FrameLayout.LayoutParams(size, size);
    animLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    animLp.bottomMargin = DeviceTool.dp2px(20);
    container.addView(actionView, animLp);
  }
}
