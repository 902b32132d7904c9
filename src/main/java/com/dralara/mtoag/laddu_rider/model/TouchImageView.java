/*
 * Displays a drawable through a single Matrix that holds both the fit-to-view scale and the user's
 * zoom and pan. fitImage rebuilds that matrix whenever the drawable or the view size changes, and
 * resets currentZoom to 1. onTouchEvent drives a ScaleGestureDetector for pinches and applies
 * one-finger drags itself. After each change, fixTranslation clamps the offset so the picture
 * leaves no gap at an edge it could cover. The getters map view points back through the inverted
 * matrix into fractions of the picture.
 */
package com.dralara.mtoag.laddu_rider.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that fits its picture and lets the user zoom it with two fingers (up to 3x) and
 * pan it with one.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 3f;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * The last touch point, used to turn each move into a pan delta.
     */
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted scale, kept between 1 and MAX_ZOOM.
     */
    private float currentZoom = 1f;
    private OnTouchImageViewListener touchImageViewListener;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The requested zoom is clamped first, and only the ratio actually allowed is
                // applied. At 2.5 with a pinch factor of 1.5, zoom becomes 3 and the matrix scales
                // by 1.2 around the fingers' focus.
                float zoom = Math.max(1f, Math.min(currentZoom * detector.getScaleFactor(), MAX_ZOOM));
                float factor = zoom / currentZoom;
                currentZoom = zoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may call this before this class's fields are set.
        if (scaleDetector != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole picture centred, at zoom 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // For example, a 2000x1000 picture in a 1080x1920 view gets scale min(0.54, 1.92) = 0.54.
        // It then shows at 1080x540 and is shifted down by 690 to centre it.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2, (getHeight() - scale * d.getIntrinsicHeight()) / 2);
        currentZoom = 1f;
        setImageMatrix(matrix);
    }

    /** Keeps the picture centred along an axis where it is smaller than the view, else edge to edge. */
    private void fixTranslation() {
        Drawable d = getDrawable();
        matrix.getValues(values);
        values[Matrix.MTRANS_X] = fixTrans(values[Matrix.MTRANS_X], getWidth(), d.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
        values[Matrix.MTRANS_Y] = fixTrans(values[Matrix.MTRANS_Y], getHeight(), d.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    private static float fixTrans(float trans, float viewSize, float contentSize) {
        // Smaller content is centred, and larger content is clamped so its edges cannot pull
        // inside the view. With a view of 1080 and content of 3240, the offset stays between -2160
        // and 0.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2;
        }
        return Math.max(viewSize - contentSize, Math.min(trans, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags do not pan while a pinch is in progress, but last is still updated so the
                // picture does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes pointer 0; pan on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        // The listener hears every handled touch event, not only those that moved the picture.
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
        return true;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        // An exact comparison works because fitImage sets 1f and onScale's lower clamp returns 1f
        // itself.
        return currentZoom != 1f;
    }

    /** The picture's point at the centre of the view, as fractions (0..1) of its width and height. */
    public PointF getScrollPosition() {
        return toPicture(getWidth() / 2f, getHeight() / 2f);
    }

    /** The visible part of the picture, as fractions (0..1) of its width and height. */
    public RectF getZoomedRect() {
        PointF topLeft = toPicture(0, 0);
        PointF bottomRight = toPicture(getWidth(), getHeight());
        return new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
    }

    private PointF toPicture(float x, float y) {
        Drawable d = getDrawable();
        Matrix inverse = new Matrix();
        // Mapping through the inverse turns view pixels into drawable pixels, and the results are
        // divided by the intrinsic size and clamped to 0..1. In the fitted example above, the view
        // centre (540, 960) maps to drawable point (1000, 500), giving (0.5, 0.5).
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new PointF(Math.max(0, Math.min(p[0] / d.getIntrinsicWidth(), 1)),
                Math.max(0, Math.min(p[1] / d.getIntrinsicHeight(), 1)));
    }
}
