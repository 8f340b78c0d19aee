/*
 * A dialog with four answer buttons; a tap sends the matching level for the set city and closes
 * the dialog, and a toast reports the result later.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dradenix.http.allergy.AllergyRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;

import pad.aqi.cnemc.com.mjallergymodule.R;

/**
 * Asks how the user feels today (fine, a little, quite or very unwell) and sends it for the city.
 */
public class AllergyFeedDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The position in this array is the level sent: none 0, light 1, medium 2, hard 3.
     */
    private static final int[] LEVEL_IDS = {R.id.allergy_feed_none, R.id.allergy_feed_light, R.id.allergy_feed_medium, R.id.allergy_feed_hard};

    /**
     * Stays 0 unless setCityID is called before the user taps.
     */
    private int cityId;

    public void setCityID(int cityId) {
        this.cityId = cityId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_allergy_feed, container, false);
        for (int id : LEVEL_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped button's index, so tapping the medium button sends level 2.
        for (int level = 0; level < LEVEL_IDS.length; level++) {
            if (LEVEL_IDS[level] == v.getId()) {
                new AllergyRequest.Feedback(cityId, level).execute(new MJHttpCallback<MJBaseRespRc>() {
                    @Override
                    protected void onSuccess(MJBaseRespRc result) {
                        ToastTool.showToast(R.string.allergy_feed_thanks);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        ToastTool.showToast(R.string.network_exception);
                    }
                });
            }
        }
        // Dismisses at once without waiting for the request; the toast comes from the callback
        // afterwards. The state-loss variant allows dismissing even after the state was saved.
        dismissAllowingStateLoss();
    }
}
