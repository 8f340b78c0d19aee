/*
 * Fills a two-column staggered grid with pictures, one page at a time. onViewCreated reads the id,
 * name and type from the arguments, shows a loading text and asks for page 1; reaching the bottom
 * while the adapter has more asks for the next page. Each page comes from the subclass's
 * createRequest, and its outcome is reported through onLoadEvent. Clicks and praises pass through
 * onClickEvent and onPraiseEvent first. mLoading and mPage are shared by every load, so requests
 * never overlap and the page rises only on success.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.PraisePictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureList;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.DeviceTool;

/**
 * A two-column waterfall of live pictures, page by page: the subclass names the request (city or
 * block, hot or new) and the events. Arguments: key_picture_type (the adapter's type), key_id
 * (city or block id) and key_cat (its name).
 */
public abstract class PictureFragment extends Fragment implements PictureAdapter.OnItemHandleListener {

    /**
     * Page size passed to createRequest.
     */
    private static final int LIMIT = 20;

    protected long mId;
    protected String mCat;
    private PictureAdapter mAdapter;
    /**
     * Next page to request; it rises only after a successful answer, so a retry asks for the page
     * that failed.
     */
    private int mPage = 1;
    /**
     * Set while a request is out; scroll events arrive many times at the bottom, and this flag
     * drops the repeats.
     */
    private boolean mLoading;

    abstract AbsWaterFallPictureRequest createRequest(long id, int page, int limit, String cat);

    abstract void onLoadEvent(boolean isFail);

    abstract void onClickEvent();

    abstract void onPraiseEvent(WaterFallPicture picture);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments act as an empty bundle, giving id 0, a null name and type 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mId = args.getLong("key_id");
        mCat = args.getString("key_cat");
        mAdapter = new PictureAdapter(getContext());
        mAdapter.setType(args.getInt("key_picture_type"));
        mAdapter.setOnItemHandleListener(this);
        RecyclerView list = view.findViewById(R.id.rv_picture);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot scroll further down. Null
                // data means page 1 has not arrived yet, so scrolling cannot ask for page 2 before
                // it.
                if (!recyclerView.canScrollVertically(1) && mAdapter.hasMore() && mAdapter.getData() != null) {
                    load();
                }
            }
        });
        // Text shown while the list is empty and page 1 is in flight.
        mAdapter.setExceptionText(getString(R.string.loading));
        load();
    }

    public PictureAdapter getAdapter() {
        return mAdapter;
    }

    private void load() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        createRequest(mId, mPage, LIMIT, mCat).execute(new MJHttpCallback<WaterFallPictureList>() {
            @Override
            protected void onSuccess(WaterFallPictureList result) {
                mLoading = false;
                // The flag is reset first so a later load is not blocked. A detached fragment has
                // no context for getString, so its result is dropped.
                if (!isAdded()) {
                    return;
                }
                mPage++;
                if (result.picture_list != null) {
                    mAdapter.addData(result.picture_list);
                }
                // From here on, an empty list reads as having no pictures instead of loading.
                mAdapter.setExceptionText(getString(R.string.live_no_picture));
                mAdapter.setHasMore(result.has_more);
                mAdapter.notifyDataSetChanged();
                onLoadEvent(false);
            }

            @Override
            protected void onFailed(MJException e) {
                mLoading = false;
                if (!isAdded()) {
                    return;
                }
                // Null data means no page has arrived, so the whole list shows an error worded by
                // whether the device is connected. Otherwise only the footer shows the failure,
                // and its retry calls load again.
                if (mAdapter.getData() == null) {
                    mAdapter.setExceptionText(getString(DeviceTool.isConnected() ? R.string.empty_loading_fail : R.string.empty_connect_fail));
                } else {
                    mAdapter.refreshStatus(FooterView.STATUS_FAILED);
                }
                onLoadEvent(true);
            }
        });
    }

    @Override
    public void onItemClicked(View view, int position) {
        onClickEvent();
        WaterFallPicture picture = mAdapter.getData().get(position);
        MJRouter.getInstance().build("newlive/pictureDetail").withString("picture_id", String.valueOf(picture.id))
                .start(getContext());
    }

    @Override
    public void onItemPraise(final WaterFallPraiseView praiseView, final WaterFallPicture picture) {
        // A picture already praised is ignored, so neither the event nor the request is sent
        // twice.
        if (!picture.is_praise) {
            onPraiseEvent(picture);
            praise(praiseView, picture);
        }
    }

    /**
     * Praises the picture on the server; once it took, the praise view shows it.
     */
    public static void praise(final WaterFallPraiseView praiseView, final WaterFallPicture picture) {
        // The picture and view change only on success; a failure leaves both unchanged, so the
        // praise can be tried again.
        new PraisePictureRequest(picture.id).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                picture.is_praise = true;
                // The count is raised locally by one rather than read back from the server.
                picture.praise_num++;
                praiseView.praise(true);
                praiseView.setPraiseNum(picture.praise_num);
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    @Override
    public void onFooterClickForRetry() {
        // Passes through the same in-flight guard and asks for the same page that failed.
        load();
    }
}
