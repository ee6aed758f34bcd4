/*
 * Lets the user move a bitmap inside an ImageView by editing its image matrix: one finger drags
 * it, two fingers rotate, pan and scale it together, and an optional white outline traces the
 * transformed bitmap. onTouchEvent keeps the gesture state in touchMode plus the last midpoint,
 * pointer spacing and pointer delta, and each MOVE applies only the change since the previous
 * event before saving new baselines. allPointersInsideImage maps the bitmap corners through the
 * current matrix to decide whether a gesture may start or continue, and onDraw reuses the same
 * corner math. Both rely on imageWidth and imageHeight, which only setImageBitmap fills in, so a
 * bitmap should be set through that method before touches arrive.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media2.AndroidUtil;

/**
 * ImageView to allow Pinch-to-zoom transitions.
 */
public class ScalableView extends ImageView {

    /**
     * Touch Mode ::: Invalid/Disable
     */
    public static final int TOUCH_MODE_INVALID = -1;

    /**
     * Touch Mode ::: None
     */
    public static final int TOUCH_MODE_NONE = 0;

    /**
     * Touch Mode ::: Drag
     */
    public static final int TOUCH_MODE_DRAG = 1;

    /**
     * Touch Mode ::: Scale
     */
    public static final int TOUCH_MODE_SCALE = 2;

    /**
     * last Touch Point
     */
    public final PointF lastTouchPoint = new PointF();

    /**
     * current Touch Mode
     */
    public int touchMode = TOUCH_MODE_NONE;

    /**
     * last Pointer Spacing ( SCALE Mode )
     */
    public float lastPointerSpacing = 0f;

    /**
     * last Pointer Delta X ( SCALE Mode )
     */
    public float lastPointerDeltaX = 0f;

    /**
     * last Pointer Delta Y ( SCALE Mode )
     */
    public float lastPointerDeltaY = 0f;

    /**
     * Height of Image
     */
    public int imageHeight = 0;

    /**
     * Width of Image
     */
    public int imageWidth = 0;

    /**
     * draw a white outline around the image
     */
    public boolean viewWhiteLine = false;

    /**
     * enabled / disabled the onTouchEvent
     */
    public boolean touchEventEnabled = true;


    /**
     * Constructor
     *
     * @param context
     */
    public ScalableView(@NonNull final Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ScalableView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ScalableView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, 0);
    }


    /**
     * Calculation between two pointers.
     *
     * @param event MotionEvent
     * @return Pointer Spacing
     */
    public static float getPointerSpacing(@NonNull final MotionEvent event) {
        // Straight-line distance between pointer indices 0 and 1; pointers at (0,0) and (3,4) give
        // 5. With a single pointer there is no pair, so 0 is returned.
        if (event.getPointerCount() >= 2) {
            final float dx = event.getX(1) - event.getX(0);
            final float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        } else {
            return 0f;
        }
    }

    /**
     * Check whether the pointer coordinates are inside the image.
     * The pointer that is being released is ignored.
     *
     * @param event MotionEvent
     * @return <code>true</code>:Inside / <code>false</code>:Outside
     */
    public final boolean allPointersInsideImage(@NonNull final MotionEvent event) {

        // Reads the nine matrix values so the bitmap's outline on screen can be rebuilt from them.
        final float[] imageMatrix = new float[9];
        this.getImageMatrix().getValues(imageMatrix);
        // Matrix to Rectangle
        final float scaleX = imageMatrix[Matrix.MSCALE_X];
        final float transX = imageMatrix[Matrix.MTRANS_X];
        final float scaleY = imageMatrix[Matrix.MSCALE_Y];
        final float transY = imageMatrix[Matrix.MTRANS_Y];
        final float skewX = imageMatrix[Matrix.MSKEW_X];
        final float skewY = imageMatrix[Matrix.MSKEW_Y];
        final float imageWidth10 = this.imageWidth;
        final float imageHeight01 = this.imageHeight;
        // Corners follow x' = scaleX*x + skewX*y + transX and y' = skewY*x + scaleY*y + transY:
        // (0,0) lands at (transX, transY), (0, imageHeight) at (imageX01, imageY01) and
        // (imageWidth, 0) at (imageX10, imageY10).
        final float imageX01 = skewX * imageHeight01 + transX;
        final float imageY01 = scaleY * imageHeight01 + transY;
        final float imageX10 = imageWidth10 * scaleX + transX;
        final float imageY10 = imageWidth10 * skewY + transY;
        // Slope
        final float mPoint = (imageY01 - transY) / (imageX01 - transX);
        // mPoint is the slope of the edge along the bitmap's height and nPoint the slope of the
        // edge along its width. Float division never throws: a vertical edge gives an infinite
        // slope, and with imageWidth and imageHeight both 0 both slopes are 0/0 = NaN, so every
        // comparison below is false and the method returns true. Example: unrotated, scale 1,
        // translation (10,20) and a 100x50 bitmap give corners (10,70) and (110,20), nPoint 0 and
        // mPoint infinite.
        final float nPoint = (imageY10 - transY) / (imageX10 - transX);

        // pointer release
        final int actionIndex = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : -1;

        // Loop for Number of Pointers
        final int pointerCount = event.getPointerCount();
        // actionIndex is -1 unless this is ACTION_POINTER_UP, so the lifting pointer is the only
        // one ever skipped, since it no longer counts toward the gesture.
        for (int i = 0; i < pointerCount; i++) {
            // Proceed to the next process only if the target point is not triggered by a pointer release
            if (actionIndex != i) {
                // An exception while testing one pointer is logged and that pointer is treated as
                // inside, so it never causes a false result.
                try {
                    // make adjustments considering the distance between the layout and the input event.
                    final float eventX = event.getX(i) - 0f;
                    final float eventY = event.getY(i) - 0f;

                    // check Inside Image
                    if (nPoint == 0.0f) {
                        // width edge is horizontal
                        if (0.0f < scaleX) {
                            // not rotated
                            if (eventY < transY || imageY01 < eventY || eventX < transX || imageX10 < eventX) {
                                // Axis-aligned case, a plain bounding-box test; with the example
                                // above a touch at (50,40) passes and one at (5,40) returns false
                                // here.
                                return false;
                            }
                        } else {
                            // rotated by 180 degrees
                            if (transY < eventY || eventY < imageY01 || transX < eventX || eventX < imageX10) {
                                // Under a 180-degree turn the far corners sit above and left of
                                // the origin corner, so every comparison is reversed.
                                return false;
                            }
                        }
                    } else if (mPoint == 0.0f) {
                        // height edge is horizontal
                        if (0.0f < skewX) {
                            // rotated by 270 degrees
                            if (eventX < transX || imageX01 < eventX || transY < eventY || eventY < imageY10) {
                                // Here scaleY is 0, so the bitmap is turned a quarter; the sign of
                                // skewX tells which way, and the box spans from the origin corner
                                // to imageX01 and imageY10.
                                return false;
                            }
                        } else {
                            // rotated by 90 degrees
                            if (transX < eventX || eventX < imageX01 || eventY < transY || imageY10 < eventY) {
                                return false;
                            }
                        }
                    } else {

                        // compare ( Y - tY ) with slope * ( X - tX ) for each edge
                        if (skewX < 0.0f && 0.0f < scaleX) {
                            // rotated by 0 to 90 degrees
                            if (eventY - transY < nPoint * (eventX - transX) || nPoint * (eventX - imageX01) < eventY - imageY01) {
                                // Each pair of tests keeps the point between two parallel edges,
                                // the line through the origin corner and the line through the
                                // opposite corner: nPoint goes with (imageX01, imageY01), mPoint
                                // with (imageX10, imageY10), and the signs of skewX and scaleX
                                // pick which side counts as inside. If skewX or scaleX is exactly
                                // 0 in this branch, none of the four cases matches and the pointer
                                // counts as inside.
                                return false;
                            }
                            if (eventY - transY < mPoint * (eventX - transX) || mPoint * (eventX - imageX10) < eventY - imageY10) {
                                return false;
                            }
                        } else if (skewX < 0.0f && scaleX < 0.0f) {
                            // rotated by 90 to 180 degrees
                            if (eventY - transY > nPoint * (eventX - transX) || nPoint * (eventX - imageX01) > eventY - imageY01) {
                                // Compared with the 0-to-90 case the nPoint tests flip direction
                                // while the mPoint tests keep theirs.
                                return false;
                            }
                            if (eventY - transY < mPoint * (eventX - transX) || mPoint * (eventX - imageX10) < eventY - imageY10) {
                                return false;
                            }
                        } else if (0.0f < skewX && 0.0f < scaleX) {
                            // rotated by 270 to 360 degrees
                            if (eventY - transY < nPoint * (eventX - transX) || nPoint * (eventX - imageX01) < eventY - imageY01) {
                                // Here the mPoint tests flip instead of the nPoint ones.
                                return false;
                            }
                            if (eventY - transY > mPoint * (eventX - transX) || mPoint * (eventX - imageX10) > eventY - imageY10) {
                                return false;
                            }
                        } else if (0.0f < skewX && scaleX < 0.0f) {
                            // rotated by 180 to 270 degrees
                            if (eventY - transY > nPoint * (eventX - transX) || nPoint * (eventX - imageX01) > eventY - imageY01) {
                                // Both pairs are reversed relative to the 0-to-90 case.
                                return false;
                            }
                            if (eventY - transY > mPoint * (eventX - transX) || mPoint * (eventX - imageX10) > eventY - imageY10) {
                                return false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // for debug-log
                    AndroidUtil.logError(this.getClass().getSimpleName(), "exception : " + e.toString());
                }
            }
        }

        // Reached only when no counted pointer was found outside.
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onDraw(@NonNull final Canvas canvas) {
        // The bitmap is drawn first so the outline lands on top of it.
        super.onDraw(canvas);

        if (viewWhiteLine) {
            final float[] imageMatrix = new float[9];
            this.getImageMatrix().getValues(imageMatrix);
            // Matrix to Rectangle
            final float scaleX = imageMatrix[Matrix.MSCALE_X];
            final float transX = imageMatrix[Matrix.MTRANS_X];
            final float scaleY = imageMatrix[Matrix.MSCALE_Y];
            final float transY = imageMatrix[Matrix.MTRANS_Y];
            final float skewX = imageMatrix[Matrix.MSKEW_X];
            final float skewY = imageMatrix[Matrix.MSKEW_Y];
            final int imageWidth10 = this.imageWidth;
            final int imageHeight01 = this.imageHeight;
            final float imageX01 = skewX * imageHeight01 + transX;
            final float imageY01 = scaleY * imageHeight01 + transY;
            final float imageX10 = imageWidth10 * scaleX + transX;
            final float imageY10 = imageWidth10 * skewY + transY;
            // 補正
            final float correctionX = imageX01 + imageX10 - transX;
            // The fourth corner, the image of (imageWidth, imageHeight), is corner01 + corner10 -
            // origin because an affine matrix maps the bitmap rectangle to a parallelogram; with
            // the earlier example, (10,70) and (110,20) from origin (10,20) give (110,70).
            final float correctionY = imageY01 + imageY10 - transY;

            final Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2f);

            // Two lines leave the origin corner along the height and width edges, and two more
            // close the shape at the far corner.
            canvas.drawLine(transX, transY, imageX01, imageY01, paint);
            canvas.drawLine(transX, transY, imageX10, imageY10, paint);
            canvas.drawLine(imageX01, imageY01, correctionX, correctionY, paint);
            canvas.drawLine(imageX10, imageY10, correctionX, correctionY, paint);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean onTouchEvent(@NonNull final MotionEvent event) {

        // disabled the onTouchEvent
        if (!touchEventEnabled) {
            // Returning false on ACTION_DOWN tells Android this view does not want the gesture, so
            // the rest of it is not delivered here; touchMode and the baselines keep whatever they
            // held.
            return false;
        }

        final int pointerCount = event.getPointerCount();
        final int actionIndex = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // ACTION_DOWN has one pointer and ACTION_POINTER_DOWN at least two, so the
                // pointerCount test below separates first touch, second touch and extra fingers.
                AndroidUtil.logVerbose("onTouchEvent", "ACTION_POINTER_DOWN[" + actionIndex + "] POINTER_COUNT[" + pointerCount + "]");
                // ACTION_POINTER_DOWN is the starting point for second or later pointers.
                // Set the initial values for DRAG and SCALE respectively.
                if (pointerCount == 1) {
                    // for TOUCH_MODE_DRAG
                    try {
                        // Allow processing only when it is inside an image
                        if (!allPointersInsideImage(event)) {
                            // A first touch outside the transformed bitmap is refused, so dragging
                            // can only start on the image.
                            return false;
                        }
                    } catch (Exception e) {
                        AndroidUtil.logError(this.getClass().getSimpleName(), "exception : " + e.toString());
                        // A failing hit test also refuses the gesture.
                        return false;
                    }
                    // The first pointer becomes the drag baseline so the first MOVE translates
                    // only by how far it has moved since touching down.
                    lastTouchPoint.set(event.getX(), event.getY());
                    touchMode = TOUCH_MODE_DRAG;
                } else if (pointerCount == 2) {
                    // for TOUCH_MODE_SCALE
                    if (touchMode == TOUCH_MODE_INVALID) {
                        // touch stays disabled after a pointer was released outside the image
                        return false;
                    }
                    // Average of two points is the center of the image (x, y)
                    float touchPointX = 0f;
                    float touchPointY = 0f;
                    for (int i = 0; i < pointerCount; i++) {
                        touchPointX += event.getX(i);
                        touchPointY += event.getY(i);
                    }
                    // Unlike the first touch, the second finger is not hit-tested; the pair's
                    // midpoint, spacing and index-0-minus-index-1 vector become baselines for
                    // panning, scaling and rotation.
                    lastTouchPoint.set(touchPointX / pointerCount, touchPointY / pointerCount);
                    lastPointerSpacing = getPointerSpacing(event);
                    lastPointerDeltaX = event.getX(0) - event.getX(1);
                    lastPointerDeltaY = event.getY(0) - event.getY(1);
                    touchMode = TOUCH_MODE_SCALE;
                } else {
                    // For the third and subsequent points, do nothing.
                }
                // With three or more pointers touchMode is left as it is, so an ongoing SCALE
                // waits until the count drops back to two.
                break;
            case MotionEvent.ACTION_MOVE:
                AndroidUtil.logVerbose("onTouchEvent", "ACTION_POINTER_MOVE[" + actionIndex + "] POINTER_COUNT[" + pointerCount + "]");
                // touchMode guards each case: a one-pointer MOVE only drags in DRAG mode and a
                // two-pointer MOVE only transforms in SCALE mode, so INVALID and NONE leave the
                // image still.
                if (pointerCount == 1) {
                    // for TOUCH_MODE_DRAG
                    if (touchMode == TOUCH_MODE_DRAG) {
                        // Works on a copy of the current matrix and commits it with
                        // setImageMatrix; invalidate also redraws the outline.
                        final Matrix touchMatrix = new Matrix(this.getImageMatrix());
                        // Example: baseline (100,100) and pointer now at (130,90) post-translate
                        // the matrix by (30,-10).
                        final float moveX = event.getX() - lastTouchPoint.x;
                        final float moveY = event.getY() - lastTouchPoint.y;
                        touchMatrix.postTranslate(moveX, moveY);
                        this.setImageMatrix(touchMatrix);
                        invalidate();
                        // Saving the new position makes the next MOVE apply only the further step.
                        lastTouchPoint.set(event.getX(), event.getY());
                    }
                } else if (pointerCount == 2) {
                    // for TOUCH_MODE_SCALE
                    if (touchMode == TOUCH_MODE_SCALE) {
                        final Matrix touchMatrix = new Matrix(this.getImageMatrix());

                        // Average of two points is the center of the image (x, y)
                        float touchPointX = 0f;
                        float touchPointY = 0f;
                        for (int i = 0; i < pointerCount; i++) {
                            touchPointX += event.getX(i);
                            touchPointY += event.getY(i);
                        }
                        touchPointX = touchPointX / pointerCount;
                        touchPointY = touchPointY / pointerCount;

                        // rotation
                        {
                            final float currentPointerDeltaX = event.getX(0) - event.getX(1);
                            final float currentPointerDeltaY = event.getY(0) - event.getY(1);
                            // The rotation is the change in angle of the index-0-minus-index-1
                            // vector: going from (100,0) to (0,100), atan2 moves from 0 to pi/2, a
                            // +90 degree turn about the midpoint. A jump across plus or minus pi,
                            // such as 179 to -179 degrees, yields -358, which is the same turn as
                            // +2.
                            final float currentRotationAngle = (float) (Math.atan2(currentPointerDeltaY, currentPointerDeltaX) - Math.atan2(lastPointerDeltaY, lastPointerDeltaX));
                            touchMatrix.postRotate((float) Math.toDegrees(currentRotationAngle), touchPointX, touchPointY);
                            // Pivot
                            final float moveX = touchPointX - lastTouchPoint.x;
                            final float moveY = touchPointY - lastTouchPoint.y;

                            // The midpoint's movement since the last event pans the image along
                            // with the fingers.
                            touchMatrix.postTranslate(moveX, moveY);
                        }

                        // zoom & zoom-out
                        {
                            final float currentPointerSpacing = getPointerSpacing(event);
                            // The ratio of spacings scales about the midpoint: spacing growing
                            // from 100 to 200 doubles the size, and 200 to 100 halves it.
                            final float scale = currentPointerSpacing / lastPointerSpacing;
                            touchMatrix.postScale(scale, scale, touchPointX, touchPointY);
                        }

                        this.setImageMatrix(touchMatrix);
                        invalidate();
                        // All baselines are replaced after every applied MOVE, keeping each step
                        // relative to the previous event rather than to the gesture start.
                        lastTouchPoint.set(touchPointX, touchPointY);
                        lastPointerSpacing = getPointerSpacing(event);
                        lastPointerDeltaX = event.getX(0) - event.getX(1);
                        lastPointerDeltaY = event.getY(0) - event.getY(1);
                    }
                } else {
                    // For the third and subsequent points, do nothing.
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                AndroidUtil.logVerbose("onTouchEvent", "ACTION_POINTER_UP[" + actionIndex + "] POINTER_COUNT[" + pointerCount + "]");
                // pointerCount includes the pointer being lifted, so 1 means the last finger left;
                // every mode, INVALID included, returns to NONE for the next gesture.
                if (pointerCount <= 1) {
                    // for TOUCH_MODE_DRAG
                    lastTouchPoint.set(0f, 0f);
                    touchMode = TOUCH_MODE_NONE;
                } else if (pointerCount == 2) {

                    // Two pointers before the lift means one remains; the hit test skips the
                    // lifting pointer, so only the remaining finger is checked.
                    if (!allPointersInsideImage(event)) {
                        lastTouchPoint.set(0f, 0f);
                        lastPointerSpacing = 0f;
                        lastPointerDeltaX = 0f;
                        lastPointerDeltaY = 0f;
                        // INVALID makes later one-pointer moves and a new second finger do nothing
                        // until every finger is lifted.
                        touchMode = TOUCH_MODE_INVALID;
                        return false;
                    }

                    // for TOUCH_MODE_SCALE
                    float touchPointX = 0f;
                    float touchPointY = 0f;
                    int count = 0;
                    // Only the remaining pointer is summed, so with two pointers count becomes 1
                    // and lastTouchPoint is that finger's position, letting the drag continue
                    // without a jump.
                    for (int i = 0; i < pointerCount; i++) {
                        if (i != actionIndex) {
                            touchPointX += event.getX(i);
                            touchPointY += event.getY(i);
                            count++;
                        }
                    }
                    // If nothing besides the lifting pointer was counted, the gesture goes idle
                    // with cleared baselines.
                    if (count == 0) {
                        // pointer not found
                        lastTouchPoint.set(0f, 0f);
                        lastPointerSpacing = 0f;
                        lastPointerDeltaX = 0f;
                        lastPointerDeltaY = 0f;
                        touchMode = TOUCH_MODE_NONE;
                        return true;
                    }
                    lastTouchPoint.set(touchPointX / count, touchPointY / count);
                    lastPointerSpacing = 0f;
                    lastPointerDeltaX = 0f;
                    lastPointerDeltaY = 0f;
                    // The mode becomes DRAG whatever it was before, as long as the remaining
                    // finger is on the image.
                    touchMode = TOUCH_MODE_DRAG;
                } else {
                    // When three pointers become two, reset the SCALE baselines from the remaining pair.
                    if (pointerCount == 3 && touchMode == TOUCH_MODE_SCALE) {
                        // With three pointers and one lifting at actionIndex, first and second are
                        // the other two indices: 0 gives 1 and 2, 1 gives 0 and 2, 2 gives 0 and
                        // 1. Their midpoint, delta and spacing replace the baselines so the next
                        // two-pointer MOVE does not jump.
                        final int first = (actionIndex == 0) ? 1 : 0;
                        final int second = (actionIndex == 2) ? 1 : 2;
                        lastTouchPoint.set((event.getX(first) + event.getX(second)) / 2f, (event.getY(first) + event.getY(second)) / 2f);
                        lastPointerDeltaX = event.getX(first) - event.getX(second);
                        lastPointerDeltaY = event.getY(first) - event.getY(second);
                        lastPointerSpacing = (float) Math.hypot(lastPointerDeltaX, lastPointerDeltaY);
                    }
                }
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are only logged and leave touchMode
                // unchanged.
                AndroidUtil.logVerbose("onTouchEvent", event.getActionMasked() + "[" + actionIndex + "] POINTER_COUNT[" + pointerCount + "]");
                break;
        }

        // Consuming every handled event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setImageBitmap(final Bitmap bm) {
        // Records the bitmap's pixel size for the hit test and outline; bm must be non-null, since
        // getHeight on null throws NullPointerException.
        super.setImageBitmap(bm);
        this.imageHeight = bm.getHeight();
        this.imageWidth = bm.getWidth();
    }

    /**
     * enabled / disabled the onTouchEvent
     *
     * @param enabled <code>true</code>:enabled / <code>false</code>:disabled
     */
    public void setTouchEventEnabled(final boolean enabled) {
        // Read at the start of each event, so a change applies from the next event while touchMode
        // and baselines stay as they are.
        this.touchEventEnabled = enabled;
    }

    /**
     * View WhiteLine
     *
     * @param flag
     */
    public void setViewWhiteLine(final boolean flag) {
        // Skips the redraw when the flag does not change; otherwise invalidate makes onDraw add or
        // drop the outline.
        if (this.viewWhiteLine == flag) {
            return;
        }
        this.viewWhiteLine = flag;
        invalidate();
    }
}
