/*
 * Supplies ViewPager pages for a list of banners. Each page is a new centre-cropped ImageView that
 * Picasso loads; it is added to the container and removed again in destroyItem. With more than one
 * banner and looping on, the reported count is large and positions wrap onto the list with a
 * modulo. With openOnClick, a banner that has a link opens it in BrowserActivity when tapped.
 */
package com.dradenix.newliveview.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The banner pictures of a live-picture list; with openOnClick a tap opens the banner's page in
 * the app's browser. With an infinite loop the pages repeat without end.
 */
public class CategoryListBannerAdapter extends PagerAdapter {

    /**
     * Page count reported in loop mode. Example: with 3 banners, page 7 shows banner 7 % 3 = 1.
     */
    private static final int LOOP_PAGES = 10000;

    private final Context context;
    private final List<IBanner> banners;
    private final boolean openOnClick;
    /**
     * Looping is on unless setInfiniteLoop(false) is called; getCount reads the flag on each call.
     */
    private boolean infiniteLoop = true;

    public CategoryListBannerAdapter(Context context, List<IBanner> banners, boolean openOnClick) {
        this.context = context;
        this.banners = banners;
        this.openOnClick = openOnClick;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public int getCount() {
        // With one banner or none, the real size is returned, so a single banner does not loop.
        return infiniteLoop && banners.size() > 1 ? LOOP_PAGES : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty list gives a count of 0, so no page is created and this modulo never divides by
        // zero.
        final IBanner banner = banners.get(position % banners.size());
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty image URL leaves the page blank instead of starting a load.
        if (!TextUtils.isEmpty(banner.imageUrl())) {
            Picasso.get().load(banner.imageUrl()).into(view);
        }
        if (openOnClick && !TextUtils.isEmpty(banner.linkUrl())) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(BrowserActivity.intent(context, banner.linkUrl()));
                }
            });
        }
        // The view itself serves as the page key, which is what the identity check in
        // isViewFromObject expects.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
