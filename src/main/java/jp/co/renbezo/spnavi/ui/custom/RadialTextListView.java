/*
 * Draws a half-circle fan of seven single-line text views that pivot on a shared point at the
 * right inner edge, spaced by a fixed angular step of 30 degrees. The middle view shows the entry
 * at currentItem, and the others show its neighbours or stay blank. A one-finger drag is turned
 * into an angle around center, clamped to the list's ends, and rounded to whole steps that shift
 * the shown entries through updateTexts. The leftover part of a step rotates the fan so it follows
 * the finger. On release, currentItem moves by the dragged steps and the listener is notified.
 * Colours, size, padding rate, items and selection are saved to and restored from a Bundle.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.support.FloatPoint;
import support.OnItemChangeListener;

/**
 * 放射状テキストリストView
 */
public class RadialTextListView extends ViewGroup {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState, prefixed with the
     * class name.
     */
    public static final String SUPER_STATE_KEY                 = RadialTextListView.class.getName() + ".SAVE_KEY_SUPER_VALUE";
    public static final String TEXT_COLOR_KEY                  = RadialTextListView.class.getName() + ".SAVE_KEY_TEXT_COLOR";
    public static final String SELECTED_TEXT_COLOR_KEY         = RadialTextListView.class.getName() + ".SAVE_KEY_SELECTED_TEXT_COLOR";
    public static final String TEXT_SIZE_KEY                   = RadialTextListView.class.getName() + ".SAVE_KEY_TEXT_SIZE";
    public static final String TEXT_RIGHT_PADDING_RATE_KEY     = RadialTextListView.class.getName() + ".SAVE_KEY_TEXT_RIGHT_PADDING_RATE";
    public static final String DISPLAY_ITEMS_KEY               = RadialTextListView.class.getName() + ".SAVE_KEY_DISPLAY_ITEMS";
    public static final String SELECTED_ITEM_KEY               = RadialTextListView.class.getName() + ".SAVE_KEY_SELECTED_ITEM";

    private final int DISPLAY_ITEM_NUM  = 7;
    /**
     * With seven views, the centre index is (7 - 1) / 2 = 3.
     */
    private final int CENTER_ITEM_INDEX = (DISPLAY_ITEM_NUM - 1) / 2;

    public final ArrayList<String>   items;
    /**
     * Exactly DISPLAY_ITEM_NUM views, kept in the same order as the child views. Both rotation
     * loops rely on this order.
     */
    public final ArrayList<TextView> textViews;

    public final float        itemAngle;
    public final FloatPoint   center;

    public int     currentItem         = 0;
    public int     itemWidth           = 0;
    public float   textSize;
    public int     textColor;
    public int     selectedTextColor;
    public float   textRightPaddingRate;

    /**
     * Drag state: reset on ACTION_DOWN, updated on ACTION_MOVE, and committed on ACTION_UP.
     */
    public int     scrollSteps         = 0;
    public double  startAngle;
    public double  minAngle;
    public double  maxAngle;
    public int     wrapCount           = 0;
    /**
     * Last angle in degrees, used to detect when the finger crosses the 0/360 boundary.
     */
    public double  lastAngle           = 0;

    public OnItemChangeListener onItemChangeListener;

    public RadialTextListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

        this.itemAngle = 30;
        this.center = new FloatPoint();
        this.center.x = 0.0f;
        this.center.y = 0.0f;

        final Resources res = getContext().getResources();
        this.textColor = Color.WHITE;
        this.selectedTextColor = 0xffffaa00;
        // Kept in pixels. Saving and restoring therefore use COMPLEX_UNIT_PX, so the size is not
        // converted twice.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, res.getDisplayMetrics());
        this.textRightPaddingRate = 0.25f;

        this.items = new ArrayList<String>();
        this.textViews = new ArrayList<TextView>();
        for (int i = 0; i < DISPLAY_ITEM_NUM; i++) {
            final TextView textView = new TextView(getContext());
            // View 0 is rotated +90 degrees and view 6 is rotated -90 degrees, so the fan spans a
            // half circle with the centre view level.
            textView.setRotation((i - CENTER_ITEM_INDEX) * -itemAngle);
            if (i == CENTER_ITEM_INDEX) {
                textView.setTextColor(selectedTextColor);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // Being focusable in touch mode lets requestFocus take effect on this view while
                // the user is touching the screen.
                textView.setFocusableInTouchMode(true);
            } else {
                textView.setTextColor(textColor);
                // The tag records the view's offset from the centre, from -3 to 3, skipping 0.
                textView.setTag(i - CENTER_ITEM_INDEX);
            }
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textViews.add(textView);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 中心座標に対するMotionEventの座標の角度を計算する
     *
     * @param event 調べたいMotionEvent
     * @return 中心を基準とした角度(ラジアン)
     */
    public final double angleOf(final MotionEvent event) {
        // atan gives a value in (-π/2, π/2), and the branches shift it into [0, 2π). The result is
        // 0 to the left of center and grows clockwise on screen. For example, a touch 100 px left
        // of and 100 px above center gives atan(1), which is π/4 (45°). A touch to the right gets
        // +π.
        final double radian = Math.atan((event.getY() - center.y) /
                (event.getX() - center.x));
        if (center.x < event.getX()) {
            return radian + Math.PI;
        } else if (center.y < event.getY()) {
            return radian + (2 * Math.PI);
        }
        return radian;
    }

    /**
     * Integer scroll position of primary item.
     * 現在の table index を取得
     * @return table index of current item.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Right-aligns each view to the inner right edge and centres it vertically. The pivot is set
     * to the view's right middle, so rotations fan around the point stored in center.
     */
    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (changed) {
            final int itemHeight = bottom - top;
            final int itemLeft = right - left;

            for (final TextView view : textViews) {
                final int height = view.getMeasuredHeight();
                final int width = view.getMeasuredWidth();
                final int t = (itemHeight - height + getPaddingTop() - getPaddingBottom()) / 2;
                final int b = (itemHeight + height + getPaddingTop() - getPaddingBottom()) / 2;
                final int l = itemLeft - width - getPaddingRight();
                final int r = itemLeft - getPaddingRight();
                view.layout(l, t, r, b);
                view.setPivotX(width);
                view.setPivotY(height / 2.0f);
            }

            center.x = itemLeft - getPaddingRight();
            center.y = (itemHeight + getPaddingTop()) / 2.0f;
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // 高さが項目幅の2倍になるように項目幅を設定する
        int itemWidth = width - getPaddingLeft() - getPaddingRight();
        int itemHeight = height - getPaddingTop() - getPaddingBottom();
        if (itemWidth * 2 < itemHeight) {
            itemHeight = itemWidth * 2;
        } else {
            itemWidth = itemHeight / 2;
        }

        this.itemWidth = itemWidth;
        final int itemWidthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        final int itemHeightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST);
        for (final TextView view : textViews) {
            view.measure(itemWidthMeasureSpec, itemHeightMeasureSpec);
            // The right padding is set only after the view is measured.
            view.setPadding(0, 0, (int)(itemWidth * textRightPaddingRate), 0);
        }

        int measuredWidth = width;
        // When the spec is not EXACTLY, the view wraps to the items area plus padding.
        if (widthMeasureMode != MeasureSpec.EXACTLY) {
            measuredWidth = getPaddingLeft() + itemWidth + getPaddingRight();
        }

        int measuredHeight = height;
        if (heightMeasureMode != MeasureSpec.EXACTLY) {
            measuredHeight = getPaddingTop() + itemHeight + getPaddingBottom();
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            setTextColor(bundle.getInt(TEXT_COLOR_KEY));
            setSelectedTextColor(bundle.getInt(SELECTED_TEXT_COLOR_KEY));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, bundle.getFloat(TEXT_SIZE_KEY));
            setTextRightPaddingRate(bundle.getFloat(TEXT_RIGHT_PADDING_RATE_KEY));
            setItems(bundle.getStringArrayList(DISPLAY_ITEMS_KEY));
            setCurrentItem(bundle.getInt(SELECTED_ITEM_KEY));
            super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        bundle.putInt(TEXT_COLOR_KEY, textColor);
        bundle.putInt(SELECTED_TEXT_COLOR_KEY, selectedTextColor);
        bundle.putFloat(TEXT_SIZE_KEY, textSize);
        bundle.putFloat(TEXT_RIGHT_PADDING_RATE_KEY, textRightPaddingRate);
        bundle.putStringArrayList(DISPLAY_ITEMS_KEY, items);
        bundle.putInt(SELECTED_ITEM_KEY, currentItem);
        return bundle;
    }

    /**
     * タッチイベントを処理してアイテムを回転させる。
     *
     * @param event タッチイベント
     * @return 常にtrue
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Counts the views in each rotation loop so every view gets its offset from the centre.
        int index = 0;
        // Multi-touch events change nothing, but the method still returns true.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    startAngle = Math.toDegrees(angleOf(event));
                    // Limits the drag to the list's ends. For example, with 10 items and
                    // currentItem 3, the range is -90 to 180 degrees: at most 3 steps back and 6
                    // forward.
                    minAngle = -itemAngle * currentItem;
                    maxAngle = itemAngle * (items.size() - 1 - currentItem);
                    scrollSteps = 0;
                    wrapCount = 0;
                    lastAngle = startAngle;
                    break;
                case MotionEvent.ACTION_MOVE:
                    double angle = Math.toDegrees(angleOf(event));
                    // 0度/360度の境界をまたいだ回数を数える
                    if (270.0 < lastAngle && angle < 90.0) {
                        wrapCount += 1;
                    } else if (270.0 < angle && lastAngle < 90.0) {
                        wrapCount -= 1;
                    }
                    lastAngle = angle;

                    double scrollAngle = angle - startAngle + 360 * wrapCount;
                    if (scrollAngle < minAngle) {
                        scrollAngle = minAngle;
                    } else if (maxAngle < scrollAngle) {
                        scrollAngle = maxAngle;
                    }

                    // スクロールした項目数
                    final int steps = (int) ((scrollAngle < 0
                            ? scrollAngle - (itemAngle / 2.0f)
                            : (itemAngle / 2.0f) + scrollAngle) / itemAngle);

                    // The texts are rewritten only when the whole-step count changes, not on every
                    // move.
                    if (scrollSteps != steps) {
                        updateTexts(currentItem + steps);
                        scrollSteps = steps;
                    }

                    // Java's % keeps the sign of the dividend, so the angle is made non-negative
                    // first.
                    while (scrollAngle < 0.0) {
                        scrollAngle += 360.0;
                    }

                    // アイテムテキストの回転角
                    final double restAngle = (scrollAngle + (itemAngle / 2.0f)) % itemAngle - (itemAngle / 2.0f);

                    for (final TextView view : textViews) {
                        view.setRotation((index - CENTER_ITEM_INDEX) * -itemAngle + (float) restAngle);
                        index++;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    if (scrollSteps != 0) {
                        // The clamp keeps the steps between -currentItem and size-1-currentItem,
                        // so the new index stays within the list when the old one was. For
                        // example, 180° with currentItem 3 gives (15 + 180) / 30 = 6, which is
                        // index 9.
                        updateTexts(currentItem += scrollSteps);
                    }
                    for (final TextView view : textViews) {
                        // Resets the base fan angles, dropping the leftover rotation.
                        view.setRotation((index - CENTER_ITEM_INDEX) * -itemAngle);
                        index++;
                    }
                    // The listener is notified on every release, including when no step was
                    // dragged.
                    if (onItemChangeListener != null) {
                        onItemChangeListener.onItemChange(currentItem);
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning true keeps the gesture's later events coming to this view after ACTION_DOWN.
        return true;
    }

    /**
     * サブアイテムリストのビューを更新する
     *
     * @param item TableIndexのアイテムがセンターになるようにする
     */
    public final void updateTexts(final int item) {
        // The first view shows the entry CENTER_ITEM_INDEX before item. For example, item 5 fills
        // the views with entries 2 to 8, and any index outside the list leaves that view blank.
        int itemIndex = item - CENTER_ITEM_INDEX;
        for (final TextView textView : textViews) {
            if (0 <= itemIndex && itemIndex < items.size()) {
                textView.setText(items.get(itemIndex));
            } else {
                textView.setText(null);
            }
            if (itemIndex == CENTER_ITEM_INDEX) {
                textView.requestFocus();
            }
            itemIndex += 1;
        }
    }

    /**
     * Set the current item.
     *
     * @param item 選択するアイテムのインデックス
     */
    public void setCurrentItem(final int item) {
        currentItem = item;
        // Clamps to the list's bounds. On an empty list, currentItem becomes -1.
        if (currentItem < 0) {
            currentItem = 0;
        } else if (items.size() <= currentItem) {
            currentItem = items.size() - 1;
        }
        updateTexts(currentItem);
        // Notifies the listener even when the index did not change.
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemChange(currentItem);
        }
    }

    /**
     * OnItemChangeListenerをセットする。
     *
     * @param onItemChangeListener リスナー
     */
    public void setOnItemChangeListener(final OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * 選択アイテムのテキスト色を変更する
     *
     * @param color テキスト色
     */
    public void setSelectedTextColor(final int color) {
        selectedTextColor = color;
        // Only the centre view uses this colour.
        textViews.get(CENTER_ITEM_INDEX).setTextColor(selectedTextColor);
    }

    /**
     * アイテムのテキスト色を変更する
     *
     * @param color テキスト色
     */
    public void setTextColor(final int color) {
        textColor = color;
        int index = 0;
        for (final TextView textView : textViews) {
            // Skips the centre view so it keeps selectedTextColor.
            if (index != CENTER_ITEM_INDEX) {
                textView.setTextColor(textColor);
            }
            index += 1;
        }
    }

    /**
     * アイテムのテキストの右パディング割合(項目幅比)
     *
     * @param value 右パディング割合
     */
    public void setTextRightPaddingRate(final float value) {
        // Clamps the value to 0..1. The padding uses itemWidth from the last measure, which is 0
        // before the first one. For example, a width of 300 with a rate of 0.25 gives 75 px.
        if (value < 0.0f) {
            textRightPaddingRate = 0.0f;
        } else if (1.0f < value) {
            textRightPaddingRate = 1.0f;
        } else {
            textRightPaddingRate = value;
        }
        for (final TextView textView : textViews) {
            textView.setPadding(0, 0, (int)(itemWidth * textRightPaddingRate), 0);
        }
    }

    /**
     * テキストのフォントサイズをSP単位で指定する。
     *
     * @param size サイズ
     */
    public void setTextSize(final float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * テキストのフォントサイズを指定する
     *
     * @param unit       単位 {@link TypedValue}
     * @param size       サイズ
     */
    public final void setTextSize(final int unit, final float size) {
        // Converts the size to pixels once and stores the result. Resources.getSystem() is used
        // when there is no context.
        textSize = TypedValue.applyDimension(unit, size,
                ((getContext() != null) ? getContext().getResources() : Resources.getSystem()).getDisplayMetrics());
        for (final TextView textView : textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 選択アイテムを書き換える
     *
     * @param item アイテム
     */
    public void setItems(final List<String> item) {
        // Copies the entries, so later changes to the caller's list do not reach the view. It then
        // clamps currentItem without notifying the listener, unlike setCurrentItem. A null list
        // throws NullPointerException.
        items.clear();
        for (final String textItem : item) {
            items.add(textItem);
        }
        if (currentItem < 0) {
            currentItem = 0;
        } else if (items.size() <= currentItem) {
            currentItem = items.size() - 1;
        }
        updateTexts(currentItem);
    }

    /**
     * 選択アイテムを書き換える
     *
     * @param item アイテム
     */
    public void setItems(final String[] item) {
        // Same steps as the List overload, with the same clamping and no listener notification.
        items.clear();
        for (final String textItem : item) {
            items.add(textItem);
        }
        if (currentItem < 0) {
            currentItem = 0;
        } else if (items.size() <= currentItem) {
            currentItem = items.size() - 1;
        }
        updateTexts(currentItem);
    }
}
