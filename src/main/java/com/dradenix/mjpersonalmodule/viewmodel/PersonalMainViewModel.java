package com.dradenix.mjpersonalmodule.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.personal.PersonalConcernRequest;
import com.dradenix.mjpersonalmodule.PersonalServicePrefer;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

/**
 * Loads the personal centre's cards of a city. The live data gets the cards, or null when the
 * city has none or they could not be loaded and none are shown yet.
 */
public class PersonalMainViewModel extends ViewModel {
    private final MutableLiveData<MojiConcern.ConcernInfo> mLiveData = new MutableLiveData<>();

    public MutableLiveData<MojiConcern.ConcernInfo> getMLiveData() {
        return mLiveData;
    }

    public void request(AreaInfo areaInfo, String md5) {
        new PersonalConcernRequest(areaInfo.cityId, md5).execute(new MJHttpCallback<PersonalConcernRequest.ConcernResp>() {
            @Override
            protected void onSuccess(PersonalConcernRequest.ConcernResp result) {
                MojiConcern.ConcernInfo info = result.concern_info;
                if (info != null) {
                    PersonalServicePrefer.getInstance().setLastMd5(info.getMd5());
                }
                mLiveData.setValue(info);
            }

            @Override
            protected void onFailed(MJException e) {
                // Cards already shown stay; with none, the empty state shows.
                mLiveData.setValue(mLiveData.getValue());
            }
        });
    }
}
