/*
 * Screen where the user picks the weather they actually see from four choices. A click maps the
 * tapped view to its weather type and sends it, with the caller's name, through
 * WeatherCorrectModel. The page then closes at once, and the answer arrives later as a toast.
 * open() starts the page with the caller stored as a string extra.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * Lets the user tell the weather they really see (sunny, cloudy, rain, snow); it is sent with
 * their place and the page closes.
 */
@Router(path = "correct/weatherCorrect")
public class WeatherNewCorrectActivity extends MJActivity implements View.OnClickListener {

    /**
     * The page the user came from.
     */
    public enum CALLER {
        SHORT
    }

    private static final String EXTRA_CALLER = "caller";
    /**
     * The weather types of the choices, in the order of CHOICE_IDS.
     */
    private static final int[] WEATHER_TYPES = {0, 1, 7, 14};
    /**
     * Must keep the same length and order as WEATHER_TYPES, because onClick uses an index found
     * here to pick from there.
     */
    private static final int[] CHOICE_IDS = {R.id.correct_sunny, R.id.correct_cloudy, R.id.correct_rain, R.id.correct_snow};

    public static void open(Context context, CALLER caller) {
        // The enum's name, for example SHORT, is the value the request sends as "from".
        Intent intent = new Intent(context, WeatherNewCorrectActivity.class).putExtra(EXTRA_CALLER, caller.name());
        // Starting an activity from a non-activity context, such as the application, needs the
        // new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_correct);
        for (int id : CHOICE_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < CHOICE_IDS.length; i++) {
            if (CHOICE_IDS[i] == v.getId()) {
                // finish() runs straight after the request is sent, so the callbacks only show
                // toasts and never touch the page.
                new WeatherCorrectModel(this).submit(WEATHER_TYPES[i], getIntent().getStringExtra(EXTRA_CALLER),
                        new MJHttpCallback<MJBaseRespRc>() {
                            @Override
                            protected void onSuccess(MJBaseRespRc result) {
                                ToastTool.showToast(R.string.weather_correct_thanks);
                            }

                            @Override
                            protected void onFailed(MJException e) {
                                ToastTool.showToast(R.string.network_exception);
                            }
                        });
                finish();
            }
        }
    }
}
