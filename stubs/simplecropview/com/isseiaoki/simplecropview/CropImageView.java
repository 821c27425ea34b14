// Stand-in for SimpleCropView's CropImageView: an ImageView that keeps a crop frame of a fixed
// ratio, as large as fits and centred on the image, and crops the bitmap to it and saves a JPEG.
// The frame is in original-image pixels; it is drawn over the image but cannot be dragged.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    // 0 x 0 means no ratio yet: the frame is the whole image.
    private int mRatioX;
    private int mRatioY;
    private final Rect mFrame = new Rect();
    private final Paint mFramePaint = new Paint();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        updateFrame();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        updateFrame();
    }

    public int getOutputImageWidth() {
        return mFrame.width();
    }

    public int getOutputImageHeight() {
        return mFrame.height();
    }

    public int getStartCroppingX() {
        return mFrame.left;
    }

    public int getStartCroppingY() {
        return mFrame.top;
    }

    private void updateFrame() {
        if (mBitmap == null) {
            mFrame.setEmpty();
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        int w = bw;
        int h = bh;
        if (mRatioX > 0 && mRatioY > 0) {
            if ((long) bw * mRatioY <= (long) bh * mRatioX) {
                h = (int) ((long) bw * mRatioY / mRatioX);
            } else {
                w = (int) ((long) bh * mRatioX / mRatioY);
            }
        }
        int left = (bw - w) / 2;
        int top = (bh - h) / 2;
        mFrame.set(left, top, left + w, top + h);
        invalidate();
    }

    /**
     * Crops the bitmap to the frame and writes it as JPEG to saveUri (a file:// Uri). Both
     * callbacks run on the main thread after this call returns.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBitmap == null || mFrame.isEmpty()) {
                    cropCallback.onError();
                    return;
                }
                Bitmap cropped = Bitmap.createBitmap(mBitmap, mFrame.left, mFrame.top, mFrame.width(), mFrame.height());
                cropCallback.onSuccess(cropped);

                boolean saved;
                OutputStream out = null;
                try {
                    out = new FileOutputStream(new File(saveUri.getPath()));
                    saved = cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    saved = false;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            saved = false;
                        }
                    }
                }
                if (saved)
                    saveCallback.onSuccess(saveUri);
                else
                    saveCallback.onError();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (mBitmap == null || drawable == null || mFrame.isEmpty())
            return;
        // Image pixels -> drawable units -> view coordinates.
        float sx = drawable.getIntrinsicWidth() / (float) mBitmap.getWidth();
        float sy = drawable.getIntrinsicHeight() / (float) mBitmap.getHeight();
        RectF r = new RectF(mFrame.left * sx, mFrame.top * sy, mFrame.right * sx, mFrame.bottom * sy);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, mFramePaint);
    }
}
