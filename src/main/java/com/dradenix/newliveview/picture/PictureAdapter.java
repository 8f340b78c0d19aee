/*
 * Binds WaterFallPicture items to a staggered grid, followed by one footer row that shows
 * loading-more or another status. Callers append pages with addData and report paging through
 * setHasMore. setHasMore stores a footer status and rebinds the last row, and hasMore reads that
 * status back. Each picture row takes half the screen width and sets its height from the picture's
 * aspect ratio, then loads the image with Picasso. Taps on the card and on the praise view reach
 * this adapter's onClick, which reads the view tags set in bind and forwards them to an
 * OnItemHandleListener.
 */
package com.dradenix.newliveview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsExceptionAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends AbsExceptionAdapter implements View.OnClickListener {
    /**
     * View type for a picture row; TYPE_FOOTER marks the single trailing footer row.
     */
    public static final int TYPE_PIC = 10;
    public static final int TYPE_FOOTER = 11;
    private List<WaterFallPicture> mArrItems;
    private OnItemHandleListener mItemHandleListener;
    /**
     * Reused by getPicItemLayoutParams and overwritten on every call, so it only holds the last
     * row's params.
     */
    private StaggeredGridLayoutManager.LayoutParams mLayoutParams;
    // FooterView.STATUS_LOADING: loading more, FooterView.STATUS_NO_MORE: no more data
    private int mFooterStatus = FooterView.STATUS_LOADING;
    /**
     * Display mode read in bind: 0 shows a two-line address without time, and any other value
     * shows a one-line address plus a time line.
     */
    private int type = 0;

    /**
     * Both heights are read once from dimension resources when the adapter is built. They are
     * added under the image height for every picture row.
     */
    private float textContentHeight = DeviceTool.getDeminVal(R.dimen.waterfall_item_text_content_height);
    private float paddingBottom = DeviceTool.getDeminVal(R.dimen.waterfall_item_padding_bottom);

    public PictureAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getNormalItemCount() {
        // Counts one extra slot for the footer once a list exists. For example, 4 pictures give 5
        // rows and position 4 is the footer. A null list gives 0 rows and no footer.
        return null == mArrItems ? 0 : mArrItems.size() + 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getNormalItemViewType(int position) {
        // The footer sits at the position just past the last picture.
        return (position == mArrItems.size()) ? TYPE_FOOTER : TYPE_PIC;
    }

    public StaggeredGridLayoutManager.LayoutParams getPicItemLayoutParams(View itemView, int pwidth, int pheight, int position) {
        // The view's own params are reused when it has some. Otherwise new MATCH_PARENT params are
        // made and then sized below.
        mLayoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        if (null == mLayoutParams) {
            mLayoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);

        }
        int width = DeviceTool.getScreenWidth() / 2;
        int spaceSize = GlobalUtils.mMarginBig + GlobalUtils.mMarginSmall;
        int itemWidth = width - spaceSize;
        // A zero width or height falls back to ratio 1, which gives a square image. Example: a
        // 1080-pixel screen gives width 540. If the two margins sum to 30, itemWidth is 510, and
        // an 800x600 picture (ratio 1.333) gets height 382.
        float ratio = (pwidth == 0 || pheight == 0) ? 1.0f : pwidth * 1.0f / pheight;
        int height = (int) (itemWidth / ratio);
        mLayoutParams.width = width;
        // The row height is the image height plus the fixed text area and bottom padding.
        mLayoutParams.height = (int) (height + textContentHeight + paddingBottom);

        return mLayoutParams;
    }

    public void setOnItemHandleListener(OnItemHandleListener listener) {
        mItemHandleListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            // FooterViewHolder expects item_piclist_footer to contain R.id.v_footer, and
            // PicViewHolder expects the picture layout's ids.
            viewHolder = new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null));
        } else {
            viewHolder = new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_new, null));
        }
        return viewHolder;
    }

    @Override
    public void onNormalViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (p != null && getItemViewType(holder.getLayoutPosition()) == TYPE_FOOTER) {
            // Only the footer row is stretched across all spans of the staggered grid; picture
            // rows stay in one column.
            p.setFullSpan(true);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // STATUS_LOADING shows the loading-more text. Other statuses, such as STATUS_NO_MORE,
                // are passed on as they are.
                if (mFooterStatus == FooterView.STATUS_LOADING) {
                    footerViewHolder.footerView.refreshStatus(FooterView.STATUS_LOADING, R.string.pull_up_loading_more);
                } else {
                    footerViewHolder.footerView.refreshStatus(mFooterStatus);
                }
                break;
            case TYPE_PIC:
                ((PicViewHolder) holder).bind(position);
                break;
        }
    }

    /**
     * Empties the list in place without notifying the adapter; a null list stays null.
     */
    public void clearData() {
        if (null != mArrItems) {
            mArrItems.clear();
        }
    }

    public void setHasMore(boolean hasMore) {
        // true maps to STATUS_LOADING and false to STATUS_NO_MORE.
        refreshStatus(hasMore ? FooterView.STATUS_LOADING : FooterView.STATUS_NO_MORE);
    }

    public boolean hasMore() {
        // Any status other than STATUS_LOADING counts as no more, including statuses set directly
        // through refreshStatus.
        return mFooterStatus == FooterView.STATUS_LOADING;
    }

    public boolean hasData() {
        return null != mArrItems && !mArrItems.isEmpty();
    }


    public void refreshStatus(int status) {
        mFooterStatus = status;
        // Rebinds only the last position, where the footer sits, so the picture rows are not
        // redrawn. With no items nothing is notified.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void addData(List<WaterFallPicture> arrayList) {
        // The list is created lazily on the first page. Later pages are appended, and the argument
        // must be non-null.
        if (null == mArrItems) {
            mArrItems = new ArrayList<>();
        }
        mArrItems.addAll(arrayList);
    }

    public List<WaterFallPicture> getData() {
        // Returns the adapter's own list, so changes to it change what the adapter shows.
        return mArrItems;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root) {
            // Taps that Utils.canClick refuses are dropped before reaching the listener.
            if (!Utils.canClick()) {
                return;
            }
            if (null != mItemHandleListener) {
                // The root's tags, set in bind, carry the image view under R.id.id_tag and the
                // adapter position as the plain tag.
                mItemHandleListener.onItemClicked((View) v.getTag(R.id.id_tag), (int) v.getTag());
            }
        } else if (id == R.id.view_praise) {
            if (!Utils.canClick(300)) {
                return;
            }
            if (null != mItemHandleListener) {
                // Without a network connection a toast is shown and the praise never reaches the
                // listener.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work);
                    return;
                }
                WaterFallPraiseView praiseView = (WaterFallPraiseView) v;
                // bind stores the bound WaterFallPicture as the praise view's tag.
                WaterFallPicture picture = (WaterFallPicture) v.getTag();
                mItemHandleListener.onItemPraise(praiseView, picture);
            }
        }
    }

    /**
     * Callbacks for a tapped card (its image view and position), a tapped praise view, and a
     * footer retry.
     */
    public interface OnItemHandleListener {
        void onItemPraise(WaterFallPraiseView praiseView, WaterFallPicture picture);

        void onItemClicked(View view, int position);

        void onFooterClickForRetry();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView timeView;
        public TextView addressView;
        public WaterFallPraiseView praiseView;
        public View rootView;

        public PicViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root);
            addressView = (TextView) v.findViewById(R.id.tv_address);
            imageView = (ImageView) v.findViewById(R.id.iv_waterfall_item_new);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            praiseView = (WaterFallPraiseView) v.findViewById(R.id.view_praise);
            // The adapter itself handles both clicks and tells them apart by view id in onClick.
            praiseView.setOnClickListener(PictureAdapter.this);
            rootView.setOnClickListener(PictureAdapter.this);
        }

        public void bind(int position) {
            WaterFallPicture picture = mArrItems.get(position);
            int pwidth = picture.width;
            int pheight = picture.height;
            // The same width and ratio math as getPicItemLayoutParams is repeated so that the
            // image alone can be sized without the text area.
            itemView.setLayoutParams(getPicItemLayoutParams(itemView, picture.width, picture.height, position));
            int width = DeviceTool.getScreenWidth() / 2;
            int margin = GlobalUtils.mMarginBig + GlobalUtils.mMarginSmall;
            int itemWidth = width - margin;
            float ratio = (pwidth == 0 || pheight == 0) ? 1.0f : pwidth * 1.0f / pheight;
            int height = (int) (itemWidth / ratio);
            refreshImageLayout(itemWidth, height);
            if (type == 0) {
                addressView.setMaxLines(2);
                timeView.setVisibility(View.GONE);
            } else {
                addressView.setMaxLines(1);
                timeView.setVisibility(View.VISIBLE);
                String take = "";
                if (picture.create_time > 0) {
                    // time_type 1 and 2 pick a different suffix after the formatted time; other
                    // values show the time with no suffix.
                    if (picture.time_type == 1) {
                        take = DeviceTool.getStringById(R.string.time_upload);
                    } else if (picture.time_type == 2) {
                        take = DeviceTool.getStringById(R.string.time_take_photo);
                    }
                    timeView.setText(DateUtils.formatTime(picture.create_time) + take);
                } else {
                    // The text is cleared explicitly because recycled holders would otherwise keep
                    // the previous picture's time.
                    timeView.setText("");
                }
            }
            addressView.setText(picture.location);
            praiseView.praise(picture.is_praise);
            praiseView.setPraiseNum(picture.praise_num);
            praiseView.setTag(picture);

            int loadingImageId = ImageUtils.getDefaultDrawableRes();
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory. The same
            // default drawable serves as placeholder and error image.
            Picasso.get().load(picture.path)
                    .config(Bitmap.Config.RGB_565).error(loadingImageId).placeholder(loadingImageId)
                    .into(imageView);

            rootView.setOnClickListener(PictureAdapter.this);
            // These tags are what onClick reads back, so they must be reset on every bind as
            // positions change.
            rootView.setTag(position);
            rootView.setTag(R.id.id_tag, imageView);
        }

        public void refreshImageLayout(int w, int h) {
            // Writes w and h into the image's FrameLayout params so the image matches the computed
            // size.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            if (null == lp) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.width = w;
            lp.height = h;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            // Sets up the footer's look once: no arrow, grey text at size 14.
            footerView.showArrow(false);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // This matches the adapter's initial footer status, STATUS_LOADING.
            footerView.refreshStatus(FooterView.STATUS_LOADING, R.string.pull_up_loading_more);
        }
    }
}
