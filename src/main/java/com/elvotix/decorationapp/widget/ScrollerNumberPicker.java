/*
 * All wheel state sits in offset and selected. A touch drag moves offset directly, while a fling
 * or a snap runs on a Scroller that computeScroll reads each frame. moveTo clamps offset to the
 * list and keeps selected at the nearest row, calling selecting() whenever that row changes. When
 * the Scroller finishes, settle snaps to the exact row if needed and then reports endSelect.
 * onDraw places every row from offset, so any change to it needs only invalidate.
 */
package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * One wheel of the city pickers: a vertical list of texts, the one in the middle row is the
 * selection. Dragging or flinging turns the wheel; when it comes to rest on a row the listener
 * hears endSelect(index, text). setDefault moves the wheel without telling the listener.
 */
public class ScrollerNumberPicker extends View {

    /** Rows shown at once; the middle one is selected. */
    private static final int SHOW_COUNT = 5;
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    private ArrayList<String> dataList = new ArrayList<String>();
    /** Scroll position in pixels: row i is in the middle when offset == i * itemHeight. */
    private int offset;
    /**
     * Index of the row nearest the middle; moveTo keeps it equal to round(offset / itemHeight).
     */
    private int selected;
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * lastY follows the finger from one move step to the next; downY keeps the press point so a
     * tap can be told from a drag.
     */
    private float downY;
    /**
     * True while the Scroller runs a snap started by snapTo, so settle reports the row instead of
     * snapping again.
     */
    private boolean snapping;
    private final int touchSlop;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height of 36 dp; at density 2 that is 72 px.
        itemHeight = (int) (36 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Stops any running scroll and returns to row 0 without telling the listener; a null list
     * becomes an empty one, and the list passed in is kept, not copied.
     */
    public void setData(ArrayList<String> data) {
        scroller.forceFinished(true);
        dataList = data != null ? data : new ArrayList<String>();
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Puts row index in the middle; an index outside the list is ignored. */
    public void setDefault(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        scroller.forceFinished(true);
        selected = index;
        offset = index * itemHeight;
        invalidate();
    }

    public String getSelectedText() {
        if (selected < 0 || selected >= dataList.size()) {
            return "";
        }
        return dataList.get(selected);
    }

    public int getListSize() {
        return dataList.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, e.g. 180 px at density 1, unless the parent's spec fixes
        // or limits it.
        int height = resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Top edge of the middle row; the two lines drawn next mark its upper and lower edges.
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < dataList.size(); i++) {
            // Example: height 180, itemHeight 36, offset 72: row 2 is centred at 90 + 72 - 72 =
            // 90, the middle, and row 3 at 126.
            float rowCenter = centerY + i * itemHeight - offset;
            // Rows more than one row height beyond either edge are not drawn.
            if (rowCenter < -itemHeight || rowCenter > getHeight() + itemHeight) {
                continue;
            }
            boolean isSelected = i == selected;
            textPaint.setColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            textPaint.setTextSize((isSelected ? 17 : 14) * density);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent puts the visual
            // centre of the text on rowCenter.
            canvas.drawText(dataList.get(i), getWidth() / 2f,
                    rowCenter - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to show, touches are consumed and no scroll starts.
        if (dataList.isEmpty()) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                lastY = downY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY greater than the new Y, so offset grows and
                // later rows come to the middle.
                moveTo(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Movement under the touch slop counts as a tap.
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap on a row above or below the middle turns the wheel to that row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // Example: height 180, itemHeight 36, tap at y 160: (160 - 90) / 36 = 1.94
                    // rounds to 2, so the wheel turns two rows on; snapTo clamps a target past
                    // either end.
                    snapTo(selected + rows);
                } else {
                    // Velocity is in pixels per second. It is negated because a downward finger
                    // lowers offset, and the fling stays within 0 to maxOffset().
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    invalidate();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Nothing happens here once the Scroller has stopped, so the wheel is left alone between
        // gestures.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                // Each frame either asks for another draw or, on the last step, settles the wheel.
                settle();
            } else {
                invalidate();
            }
        }
    }

    private int maxOffset() {
        // Offset of the last row; 0 for an empty or one-row list.
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    private void moveTo(int newOffset) {
        offset = Math.max(0, Math.min(maxOffset(), newOffset));
        // Example: itemHeight 36, offset 55: 55 / 36 = 1.53 rounds to row 2.
        int row = Math.round(offset / (float) itemHeight);
        // selecting fires only when the nearest row changes, not on every pixel of movement.
        if (row != selected) {
            selected = row;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, getSelectedText());
            }
        }
        invalidate();
    }

    private void snapTo(int row) {
        // Clamped to the list; for an empty list size - 1 is -1 and the max gives 0.
        row = Math.max(0, Math.min(dataList.size() - 1, row));
        snapping = true;
        // A 200 ms scroll from the current offset to the row's exact offset.
        scroller.startScroll(0, offset, 0, row * itemHeight - offset, 200);
        invalidate();
    }

    /** The wheel stopped: line the row up with the middle, then report it once it rests there. */
    private void settle() {
        // After a fling that stopped between rows, this snaps first. settle runs again when that
        // snap ends, now with snapping set, and reports then. A fling that stopped exactly on a
        // row reports at once.
        if (!snapping && offset != selected * itemHeight) {
            snapTo(selected);
            return;
        }
        snapping = false;
        if (onSelectListener != null) {
            onSelectListener.endSelect(selected, getSelectedText());
        }
    }
}
