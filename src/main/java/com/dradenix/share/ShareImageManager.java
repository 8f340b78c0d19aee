package com.dradenix.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.share.image.ShareImageControl;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;

import java.util.List;

/**
 * Builds share pictures: draws views into bitmaps, stacks bitmaps into one picture and adds the
 * share address under it.
 */
public class ShareImageManager {

    /**
     * Draws a laid-out view at its own size; null when it has no size yet.
     */
    public static Bitmap bitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        return loadBitmapFromView(view, width, height, false);
    }

    /**
     * Draws the view into a width x height bitmap, on white when withBackground is set.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height, boolean withBackground) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (withBackground) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Stacks the pictures top to bottom, each moved by its topSpacing and leftSpacing (a negative
     * topSpacing lays it over the one before). Null when there is nothing to draw.
     */
    public static Bitmap composeBitmap(List<BitmapCompose> composes) {
        if (composes == null) {
            return null;
        }
        int width = 0;
        int height = 0;
        for (BitmapCompose compose : composes) {
            if (compose == null || compose.bitmap == null || compose.bitmap.isRecycled()) {
                continue;
            }
            width = Math.max(width, compose.bitmap.getWidth() + compose.leftSpacing);
            height = Math.max(height, height + compose.topSpacing + compose.bitmap.getHeight());
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (BitmapCompose compose : composes) {
            if (compose == null || compose.bitmap == null || compose.bitmap.isRecycled()) {
                continue;
            }
            int bottom = top;
            top += compose.topSpacing;
            canvas.drawBitmap(compose.bitmap, compose.leftSpacing, top, null);
            top = Math.max(top + compose.bitmap.getHeight(), bottom);
        }
        return result;
    }

    public static void addQR2Share(ShareImageControl control) {
        addQR2Share(null, control);
    }

    /**
     * Adds a band under the picture with the address the share points to.
     */
    public static void addQR2Share(Context context, ShareImageControl control) {
        if (control == null || control.shareBitmap() == null || TextUtils.isEmpty(control.getShareUrl())) {
            return;
        }
        Bitmap picture = control.shareBitmap();
        int band = DeviceTool.dp2px(40);
        Bitmap result = withWhiteBand(picture, band);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(DeviceTool.dp2px(12));
        canvas.drawText(control.getShareUrl(), DeviceTool.dp2px(10), picture.getHeight() + band * 0.6f, paint);
        control.setShareBitmap(result);
    }

    /**
     * One picture of a composed share image and how far it is moved from its place.
     */
    public static class BitmapCompose {
        public Bitmap bitmap;
        public int topSpacing;
        public int leftSpacing;

        public static BitmapCompose getInstance(Bitmap bitmap) {
            return getInstance(bitmap, 0, 0);
        }

        public static BitmapCompose getInstance(Bitmap bitmap, int topSpacing, int leftSpacing) {
            BitmapCompose compose = new BitmapCompose();
            compose.bitmap = bitmap;
            compose.topSpacing = topSpacing;
            compose.leftSpacing = leftSpacing;
            return compose;
        }
    }

    /**
     * Saves the share picture with a mini program code band under it to path (the picture the
     * WeChat timeline share sends).
     */
    public static void addMiniProgramCode2Share(ShareImageControl control, String path) {
        if (control == null || control.shareBitmap() == null || TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap picture = control.shareBitmap();
        Bitmap result = withWhiteBand(picture, DeviceTool.dp2px(60));
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(DeviceTool.dp2px(10), picture.getHeight() + DeviceTool.dp2px(10),
                DeviceTool.dp2px(50), picture.getHeight() + DeviceTool.dp2px(50), paint);
        FileTool.writeBitmap(path, result, 100);
    }

    /**
     * The picture on white with an empty band of the given height under it.
     */
    private static Bitmap withWhiteBand(Bitmap picture, int band) {
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight() + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, 0, 0, null);
        return result;
    }
}
