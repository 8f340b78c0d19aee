/*
 * Shows the short-term precipitation text and an update-status line, and runs a countdown that
 * asks for fresh data about once a minute. A Handler that holds the view weakly carries three
 * message kinds. onTick rewrites the status and posts the five-second step. That step either ticks
 * again or, once countdownSeconds reaches 0, shows the loading text and posts the message that
 * calls the timer listener. updateWeatherView and showUpdateError reset the counter and restart
 * this loop, while pause clears every queued message.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;

import java.lang.ref.WeakReference;

import moji.com.mjweather.R;

public class ShortWeatherView extends RelativeLayout
        implements WeatherContracts.IWeatherView, View.OnClickListener, LifecycleObserver {

    /**
     * MSG_RUN_ONE_SECOND asks the timer listener for new data, MSG_RUN_FIVE_SECOND is the
     * countdown step and MSG_RUN_ONE_SECOND_PROGRESS just runs onTick; each name reflects the
     * delay it is usually posted with.
     */
    private final static int MSG_RUN_ONE_SECOND = 1;
    private final static int MSG_RUN_FIVE_SECOND = 3;
    private final static int MSG_RUN_ONE_SECOND_PROGRESS = 4;


    private final static int RUN_ONE_SECOND_PROGRESS = 1000;
    private final static int RUN_FIVE_SECOND_PROGRESS = 5000;
    private final static int RUN_ONE_MINUTE = 60000;
    private boolean firstUpdate = true;
    private TextView contentText;
    private TextView subContentText;
    private TextView updateTimeText;
    /**
     * While true, the five-second step neither ticks nor shows the loading text, so after an error
     * the only pending message is the one-minute retry; the next valid updateWeatherView clears
     * it.
     */
    private boolean hasError;
    private ImageView loadingView;
    private ImageView tagImage;
    private Animator outAnimator;
    private Animator inAnimator;
    private Handler handler;
    private WeatherContracts.UpdateWeatherByTimerListener timerListener;
    private String noUpdateText = "暂无更新";
    /**
     * Seconds left before the next timer refresh; onTick lowers it by 5 from 60, so it runs 60,
     * 55, …, 5, 0, and 0 means a refresh is due.
     */
    private int countdownSeconds = 60;
    private AnimationDrawable animationDrawable;
    private boolean timerDisabled;
    /**
     * Records that onPause emptied the queue, so onResume restarts the loop only once per pause.
     */
    private boolean paused;

    public ShortWeatherView(Context context) {
        this(context, null);
    }

    public ShortWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_weather_layout, this, true);
        contentText = (TextView) findViewById(R.id.tv_short_time_content);
        subContentText = (TextView) findViewById(R.id.tv_short_time_sub_content);
        updateTimeText = (TextView) findViewById(R.id.tv_update_time);
        loadingView = (ImageView) findViewById(R.id.iv_short_loading);
        tagImage = (ImageView) findViewById(R.id.iv_tag);
        outAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_out);
        inAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_in);
        handler = new ShortWeatherHandler(this);
    }

    /**
     * Drops every queued message, stopping both the countdown and any pending refresh until onTick
     * runs or a message is posted again.
     */
    @Override
    public void cancleMessage() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        paused = true;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // countdownSeconds is left untouched, so the status picks up where the countdown stopped.
        if (paused) {
            // 发消息让view重新 update一下
            onTick();
            paused = false;
        }
    }

    /**
     * Shows the elapsed time as 60 - countdownSeconds: with 60 left it shows the just-now text,
     * with 45 left it passes 15 to update_before. Every call empties the queue first, so only one
     * countdown chain exists. It always posts the five-second step, even when countdownSeconds is
     * already 0 and nothing is written; that step then starts the refresh.
     */
    @Override
    public void onTick() {
        handler.removeCallbacksAndMessages(null);
        if (countdownSeconds > 0) {
            int count = Math.max(0, 60 - countdownSeconds);
            String update;
            if (count < 5) {
                update = getResources().getString(R.string.short_time_update_just_now);
            } else {
                update = getResources().getString(R.string.update_before, count);
            }
            setNormalText(update);
            countdownSeconds -= 5;
        }
        handler.sendEmptyMessageDelayed(MSG_RUN_FIVE_SECOND, RUN_FIVE_SECOND_PROGRESS);
    }

    @Override
    public void setUpdateWeatherByTimerListener(WeatherContracts.UpdateWeatherByTimerListener listener) {
        this.timerListener = listener;
    }

    /**
     * Codes above zero other than PARSE_ERROR stop the countdown: countdownSeconds becomes 0,
     * hasError becomes true and the five-second step is posted a minute later. That step skips the
     * loading text, resets to 60 and posts the refresh one second after, so the retry comes about
     * 61 seconds later. Zero, negative and PARSE_ERROR codes restart the normal 60-second
     * countdown instead.
     */
    @Override
    public void showUpdateError(int code, String message, boolean updateByTimer) {
        // A refresh started by the timer keeps the last status text; any other update shows
        // noUpdateText at once.
        if (!updateByTimer) {
            setNormalText(noUpdateText);
        }
        if (code > 0 && code != MJException.PARSE_ERROR) {
            // 602 is the code the presenter passes when a radar reply has no usable data, so it
            // shares the update-failed text with SERVER_ERROR.
            if (code != MJException.SERVER_ERROR && code != 602) {
                if (code != MJException.NO_NETWORK && code != MJException.NET_FAIL) {
                    setErrorText(getResources().getString(R.string.network_exception));
                    setNormalText(noUpdateText);
                } else {
                    setErrorText(getResources().getString(R.string.network_unaviable));
                }
            } else {
                setErrorText(getResources().getString(R.string.weather_update_fail));
            }
            countdownSeconds = 0;
            hasError = true;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_RUN_FIVE_SECOND, RUN_ONE_MINUTE);
            return;
        }
        countdownSeconds = 60;
        if (code == MJException.PARSE_ERROR) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_RUN_ONE_SECOND_PROGRESS, RUN_ONE_SECOND_PROGRESS);
        } else {
            // A timer refresh restarts the countdown after one second; otherwise update_after is
            // written and onTick runs at once, which replaces it with the just-now text because
            // countdownSeconds is 60.
            if (updateByTimer) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_RUN_ONE_SECOND_PROGRESS, RUN_ONE_SECOND_PROGRESS);
            } else {
                String update = getResources().getString(R.string.update_after, countdownSeconds);
                setNormalText(update);
                handler.removeCallbacksAndMessages(null);
                onTick();
            }
        }
    }


    /**
     * Plays the tag image's frame animation once; the drawable on tagImage must be an
     * AnimationDrawable or the cast fails, and the event model is not read.
     */
    @Override
    public void updateServiceView(EventModel serviceModel) {
        animationDrawable = (AnimationDrawable) tagImage.getDrawable();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    /**
     * Null data or empty content goes through showUpdateError as SERVER_ERROR. Otherwise the
     * countdown restarts at 60 with onTick after one second, except on the first call while the
     * spinner is hidden, when the queue is left alone. Without noRainContent the content is set
     * directly, with tips appended for the location point; with it, the banner shows in
     * parentheses cut to 9 characters and noRainContent, cut to 12, replaces the content through
     * an animation.
     */
    @Override
    public void updateWeatherView(ShortDataResp.RadarData radarData, boolean isLocation, boolean updateByTimer) {
        if (radarData == null || TextUtils.isEmpty(radarData.content)) {
            showUpdateError(MJException.SERVER_ERROR, null, false);
            return;
        }
        countdownSeconds = 60;
        if (firstUpdate) {
            firstUpdate = false;
            if (loadingView.getVisibility() == VISIBLE) {
                //第一次在转菊花
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_RUN_ONE_SECOND_PROGRESS, RUN_ONE_SECOND_PROGRESS);
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_RUN_ONE_SECOND_PROGRESS, RUN_ONE_SECOND_PROGRESS);
        }
        hasError = false;
        String tips = radarData.noRainContent;
        String content = radarData.content;
        String tag = radarData.banner;
        if (TextUtils.isEmpty(tips)) {
            subContentText.setVisibility(GONE);
            if (isLocation) {
                if (!TextUtils.isEmpty(radarData.tips)) {
                    content += radarData.tips;
                }
            }
            contentText.setText(content);
        } else {
            subContentText.setVisibility(VISIBLE);
            subContentText.setText(String.format("(%s)", ellipsize(tag, 9)));
            String weatherText = ellipsize(tips, 12);
            setWeatherText(weatherText);
        }
    }


    @Override
    public void setWeatherViewPresenter(WeatherContracts.WeatherViewPresenter presenter) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showFeedBackButton(boolean show) {

    }

    private void setErrorText(String string) {

    }

    private void setLoadingText(String string) {
        loadingView.setVisibility(View.VISIBLE);
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_999999));
        updateTimeText.setText(string);
        updateTimeText.setCompoundDrawables(null, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    private void setNormalText(String string) {
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_999999));
        updateTimeText.setText(string);
        updateTimeText.setCompoundDrawables(null, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }


    /**
     * Like setNormalText but with a 15 dp success icon left of the text; setBounds is needed
     * because setCompoundDrawables draws with the drawable's existing bounds.
     */
    private void setSuccessText(String string) {
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_999999));
        updateTimeText.setText(string);
        Drawable successIcon = ContextCompat.getDrawable(getContext(), R.drawable.weather_update_success);
        int iconSize = DeviceTool.dp2px(15.0F);
        successIcon.setBounds(0, 0, iconSize, iconSize);
        updateTimeText.setCompoundDrawables(successIcon, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    /**
     * Listeners are removed before cancel because cancelling calls onAnimationEnd, which would
     * otherwise set an older text and start the in-animation. The new text is set only when the
     * out-animation ends, and then the in-animation plays on the same TextView.
     */
    private void setWeatherText(final String weatherText) {
        outAnimator.removeAllListeners();
        outAnimator.cancel();
        inAnimator.cancel();
        outAnimator.setTarget(contentText);
        inAnimator.setTarget(contentText);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentText.setText(weatherText);
                inAnimator.start();
            }
        });
        outAnimator.start();
    }

    /**
     * Holds the view weakly so queued messages do not keep a discarded view alive; if the view is
     * gone, the message is dropped.
     */
    private static class ShortWeatherHandler extends Handler {

        private WeakReference<ShortWeatherView> viewRef;

        ShortWeatherHandler(ShortWeatherView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ShortWeatherView weatherView = viewRef.get();
            if (weatherView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RUN_ONE_SECOND://刷新
                    if (!weatherView.timerDisabled) {
                        weatherView.timerListener.updateWeatherByTimer();
                    }
                    break;
                // At 0 a refresh is due: the loading text is shown unless an error is showing, the
                // counter resets to 60 and the listener call is posted one second later. Otherwise
                // it ticks, unless hasError is set, in which case nothing is posted and the chain
                // stops.
                case MSG_RUN_FIVE_SECOND:
                    if (weatherView.countdownSeconds == 0) {
                        if (!weatherView.hasError) {
                            weatherView.setLoadingText(weatherView.getResources().getString(R.string.activity_refresh_title_text));
                        }
                        weatherView.countdownSeconds = 60;
                        weatherView
                                .handler.sendEmptyMessageDelayed(MSG_RUN_ONE_SECOND, RUN_ONE_SECOND_PROGRESS);
                    } else {
                        if (!weatherView.hasError) {
                            weatherView.onTick();
                        }
                    }
                    break;
                case MSG_RUN_ONE_SECOND_PROGRESS:
                    weatherView.onTick();
                    break;
            }
        }
    }

    /**
     * Cuts longer strings to ellipsizeCount - 1 characters plus "...": a 12-character string with
     * a limit of 9 becomes its first 8 characters followed by "...". Strings at or under the limit
     * come back unchanged; name must not be null.
     */
    static String ellipsize(String name, int ellipsizeCount) {
        if (name.length() > ellipsizeCount) {
            name = name.substring(0, Math.max(ellipsizeCount - 1, 0)) + "...";
        }
        return name;
    }
}
