// Stand-in for com.isseiaoki.simplecropview.CropImageView: shows a bitmap with a frame the user moves and resizes, and cuts out what the frame holds.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * The library's CropMode also has fixed ratios, a fit-image mode and circle modes; this stub
     * knows only FREE and CUSTOM.
     */
    public enum CropMode { FREE, CUSTOM }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    /** Where the bitmap is drawn, and the frame, both in view coordinates. */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final float handleSize;
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;
    /** What a touch drags: -1 nothing, 0 the whole frame, 1 to 4 the corners from top left clockwise. */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(handleSize / 8);
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    /** The frame keeps ratioX:ratioY; a ratio side of 0 or less leaves it free. */
    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX > 0 && ratioY > 0) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
            cropMode = CropMode.CUSTOM;
        } else {
            cropMode = CropMode.FREE;
        }
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** The part of the bitmap inside the frame, at the bitmap's own resolution. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((frame.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((frame.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int width = clamp(Math.round(frame.width() * scale), 1, bitmap.getWidth() - left);
        int height = clamp(Math.round(frame.height() * scale), 1, bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /** Fits the bitmap in the view and puts the largest frame of the mode's shape in its middle. */
    private void resetFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        setScaleType(ScaleType.FIT_CENTER);
        if (cropMode == CropMode.CUSTOM) {
            float frameWidth = Math.min(width, height * ratioX / ratioY);
            float frameHeight = frameWidth * ratioY / ratioX;
            frame.set(imageRect.centerX() - frameWidth / 2, imageRect.centerY() - frameHeight / 2,
                    imageRect.centerX() + frameWidth / 2, imageRect.centerY() + frameHeight / 2);
        } else {
            frame.set(imageRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
        float r = handleSize / 4;
        canvas.drawCircle(frame.left, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.bottom, r, framePaint);
        canvas.drawCircle(frame.left, frame.bottom, r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = near(x, y, frame.left, frame.top) ? 1 : near(x, y, frame.right, frame.top) ? 2
                        : near(x, y, frame.right, frame.bottom) ? 3 : near(x, y, frame.left, frame.bottom) ? 4
                        : frame.contains(x, y) ? 0 : -1;
                lastX = x;
                lastY = y;
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (dragging > 0) {
                    moveCorner(Math.max(imageRect.left, Math.min(imageRect.right, x)),
                            Math.max(imageRect.top, Math.min(imageRect.bottom, y)));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragging = -1;
                return true;
        }
    }

    private boolean near(float x, float y, float cornerX, float cornerY) {
        return Math.abs(x - cornerX) < handleSize && Math.abs(y - cornerY) < handleSize;
    }

    /** Moves the dragged corner, keeping the opposite one; in CUSTOM mode the height follows the width. */
    private void moveCorner(float x, float y) {
        boolean left = dragging == 1 || dragging == 4;
        boolean top = dragging == 1 || dragging == 2;
        float fixedX = left ? frame.right : frame.left;
        float fixedY = top ? frame.bottom : frame.top;
        float width = Math.max(handleSize, Math.abs(x - fixedX));
        float height = Math.max(handleSize, Math.abs(y - fixedY));
        if (cropMode == CropMode.CUSTOM) {
            float roomY = top ? fixedY - imageRect.top : imageRect.bottom - fixedY;
            float roomX = left ? fixedX - imageRect.left : imageRect.right - fixedX;
            width = Math.min(Math.min(width, roomX), roomY * ratioX / ratioY);
            height = width * ratioY / ratioX;
        }
        frame.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY,
                left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
    }
}
