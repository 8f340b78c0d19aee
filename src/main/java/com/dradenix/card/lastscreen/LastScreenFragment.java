package com.dradenix.card.lastscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.card.R;
import com.dradenix.card.mainpage.data.MainPageCardViewModule;
import com.dradenix.card.mainpage.view.MainPageRunningResources;
import com.dradenix.card.mainpage.view.NegtiveIconPresenter;
import com.dradenix.card.util.LastScreenHelper;
import com.dradenix.card.util.PageResources;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.NewCardData;
import com.dradenix.http.card.NewCardResp;
import com.dradenix.http.card.NewCardRespCards;

/**
 * The negative screen: the drawer left of the main page. Each time it opens it shows the stored
 * cards of the current city and asks the server for new ones, which show as they are stored.
 */
public class LastScreenFragment extends MJFragment implements DrawerLayout.DrawerListener {

    private LinearLayout mCardList;
    private TextView mCityName;
    private LiveData<NewCardResp> mShown;
    private final Observer<NewCardResp> mObserver = this::showCards;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last_screen, container, false);
        mCardList = view.findViewById(R.id.last_screen_cards);
        mCityName = view.findViewById(R.id.last_screen_city);
        return view;
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null || getView() == null) {
            return;
        }
        mCityName.setText(area.cityName);
        MainPageCardViewModule model = new ViewModelProvider(requireActivity()).get(MainPageCardViewModule.class);
        if (mShown != null) {
            mShown.removeObserver(mObserver);
        }
        mShown = model.getCard(area);
        if (mShown != null) {
            mShown.observe(getViewLifecycleOwner(), mObserver);
        }
        model.tryRequest(area, false);
    }

    private void showCards(NewCardResp resp) {
        NegtiveIconPresenter.INSTANCE.onCardDateUpdate();
        mCardList.removeAllViews();
        if (resp == null || resp.cards == null) {
            return;
        }
        for (NewCardRespCards card : resp.cards) {
            if (card == null || card.cardData == null || card.cardData.isEmpty()) {
                continue;
            }
            PageResources resources = LastScreenHelper.getPageResources(card.classify);
            if (resources == null) {
                resources = new MainPageRunningResources();
            }
            StringBuilder words = new StringBuilder();
            for (NewCardData data : card.cardData) {
                if (!TextUtils.isEmpty(data.levelDesc)) {
                    words.append(words.length() == 0 ? "" : "\n").append(data.levelDesc);
                }
            }
            NewCardData first = card.cardData.get(0);
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_last_screen_card, mCardList, false);
            item.setText(words);
            item.setCompoundDrawablesWithIntrinsicBounds(resources.getIconSrc(first.level, first.type), 0, 0, 0);
            mCardList.addView(item);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
