/*
 * Shows a paged list of nearby live pictures in a two-column staggered grid, under the adapter's
 * banner and weather header. onCreate picks an area, reads its weather and loads page 1. The
 * weather detail's latitude and longitude are the position sent to the server, so without that
 * detail nothing is requested and the footer reads no more. The adapter asks for later pages
 * through onLoadMore, and one loading flag keeps requests from overlapping. Clicks open the
 * picture detail route, and praises go to PictureFragment.praise.
 */
package com.dradenix.newliveview.category;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.NearLivePictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureList;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Live pictures taken near the user, nearest first, under the banner and the weather of the
 * place: the located city's, else the current city's (route newlive/nearLive).
 */
public class NearLiveActivity extends MJActivity implements NearLiveAdapter.OnUserHandleListener {

    /**
     * Pictures asked for per page.
     */
    private static final int LIMIT = 20;

    private NearLiveAdapter adapter;
    private Weather weather;
    /**
     * Next page to request. At 1, the answer replaces the banners and pictures; later pages are
     * appended. It rises only on success, so the next load asks for a failed page again.
     */
    private int page = 1;
    /**
     * True while a request is in flight; load returns at once, so repeated load-more calls cannot
     * fetch the same page twice.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_live);
        adapter = new NearLiveAdapter(this);
        adapter.setOnUserHandleListener(this);
        RecyclerView list = findViewById(R.id.rv_near_live);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter);
        // Uses the located city first and falls back to the current city; with neither, weather
        // stays null and no request is made.
        AreaInfo area = MJAreaManager.getLocationArea();
        if (area == null) {
            area = MJAreaManager.getCurrentArea();
        }
        weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        // The weather block shows only when short data is present, but refreshWeather still
        // receives the weather, even when it is null.
        adapter.showWeatherInfo(weather != null && weather.mDetail != null && weather.mDetail.mShortData != null);
        adapter.refreshWeather(weather);
        load();
    }

    private void load() {
        if (loading) {
            return;
        }
        // The request position is read from the weather detail, so without it the list ends here.
        if (weather == null || weather.mDetail == null) {
            adapter.refreshFooter(FooterView.STATUS_NO_MORE);
            return;
        }
        loading = true;
        // Captured before the request, because onSuccess raises page before it checks which page
        // this was.
        final boolean first = page == 1;
        new NearLivePictureRequest(weather.mDetail.lat, weather.mDetail.lon, page, LIMIT)
                .execute(new MJHttpCallback<WaterFallPictureList>() {
                    @Override
                    protected void onSuccess(WaterFallPictureList result) {
                        loading = false;
                        page++;
                        List<WaterFallPicture> pictures = result.picture_list == null
                                ? new ArrayList<WaterFallPicture>() : result.picture_list;
                        if (first) {
                            adapter.refreshData(result.banner_list, pictures, result.has_more);
                        } else {
                            adapter.addData(pictures, result.has_more);
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        loading = false;
                        // page stays as it was, so the next load retries the same page.
                        adapter.refreshFooter(FooterView.STATUS_FAILED);
                    }
                });
    }

    @Override
    public void onItemClick(View v, int position, int drawableResId) {
        // The click position is used directly as the index into the adapter's data.
        WaterFallPicture picture = adapter.getData().get(position);
        MJRouter.getInstance().build("newlive/pictureDetail").withString("picture_id", String.valueOf(picture.id)).start(this);
    }

    @Override
    public void onLoadMore() {
        // Loads only when the last answer reported more pictures; load's own flag still drops
        // calls made while a request is out.
        if (adapter.hasMore()) {
            adapter.refreshFooter(FooterView.STATUS_LOADING);
            load();
        }
    }

    @Override
    public void onPraise(final WaterFallPraiseView praiseView, final WaterFallPicture item) {
        // A picture already praised is not sent again.
        if (!item.is_praise) {
            PictureFragment.praise(praiseView, item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter is torn down before the activity's own onDestroy runs.
        adapter.onDestroy();
        super.onDestroy();
    }
}
