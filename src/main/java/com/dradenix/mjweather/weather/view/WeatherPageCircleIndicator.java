package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * The dots under the title of the weather tab, one per city page of the pager it follows, the
 * current page's dot filled. While the pager is dragged the filled dot slides along unless snap is
 * set; centered puts the row in the middle, else at the left. When the host says a new card is
 * shown for the located city, the first dot is drawn as a ring around a dot.
 */
public class WeatherPageCircleIndicator extends View {

    /**
     * Dot styles for setMode: the other pages' dots filled, stroked, or (both) faint and
     * stroked.
     */
    private static final int MODE_FILL = 1;
    private static final int MODE_STROKE = 2;
    private static final int MODE_FILL_STROKE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = DeviceTool.dp2px(3);
    private final float gap = DeviceTool.dp2px(8);
    private RecyclerView recyclerView;
    private HomePagePagerSnapHelper snapHelper;
    private IIndicatorCount indicatorCount;
    private boolean centered = true;
    private boolean snap;
    private int mode = MODE_FILL;
    private int currentItem;
    private float pageOffset;

    public WeatherPageCircleIndicator(Context context) {
        super(context);
    }

    public WeatherPageCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView, HomePagePagerSnapHelper snapHelper) {
        this.recyclerView = recyclerView;
        this.snapHelper = snapHelper;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int width = rv.getWidth();
                if (width > 0) {
                    pageOffset = (float) rv.computeHorizontalScrollOffset() / width - currentItem;
                    invalidate();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = WeatherPageCircleIndicator.this.snapHelper.findSnapPosition(rv);
                    if (position != RecyclerView.NO_POSITION) {
                        setCurrentItem(position);
                    }
                }
            }
        });
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setShowMainCard(IIndicatorCount indicatorCount) {
        this.indicatorCount = indicatorCount;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        pageOffset = 0;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    private int getCount() {
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * radius * 2 + (count - 1) * gap;
        float left = centered ? (getWidth() - rowWidth) / 2f : getPaddingLeft();
        float cy = getHeight() / 2f;
        boolean cardDot = indicatorCount != null && indicatorCount.hasLocationCity() && indicatorCount.isNeedShowNewCard();
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * (radius * 2 + gap);
            paint.setColor(0xffffffff);
            paint.setStyle(mode == MODE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setAlpha(mode == MODE_STROKE ? 0xff : 0x99);
            canvas.drawCircle(cx, cy, radius, paint);
            if (i == 0 && cardDot) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 2, paint);
            }
        }
        float current = snap ? currentItem : currentItem + pageOffset;
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0xff);
        canvas.drawCircle(left + radius + current * (radius * 2 + gap), cy, radius, paint);
    }

    /**
     * The host of the pager, telling whether the located city has a page with a new card.
     */
    public interface IIndicatorCount {
        boolean hasLocationCity();

        boolean isNeedShowNewCard();
    }
}
