/*
 * Makes a WebView a nested-scrolling child, so vertical drags are shared with a scrolling parent
 * through NestedScrollingChildHelper. On each move the parent may consume part of the delta first.
 * The view then works out what it can scroll itself and offers the rest to the parent. It finally
 * passes a corrected event copy to the WebView. offsetY carries how far the view has moved on
 * screen during the current gesture.
 */
package com.mivorio.dev337735.app722806;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Total on-screen shift of this view in the current gesture, reset on ACTION_DOWN. It is added
     * to each incoming event so coordinates stay steady while the view moves.
     */
    private int offsetY;
    private int lastY;
    /**
     * Output arrays reused on every move to avoid allocations; index 1 holds the vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attr) {
        super(context, attr);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initHelper();
    }

    private void initHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // The copy is taken before the event is shifted and is recycled before return.
        MotionEvent motionEventCopy = MotionEvent.obtain(event);

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            offsetY = 0;
        }
        // Read before offsetLocation, so lastY and deltaY use raw coordinates.
        final int eventY = (int) event.getY();
        event.offsetLocation(0, offsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // A positive value means the finger moved up, for example lastY 500 and eventY 480
                // give 20.
                int deltaY = lastY - eventY;

                // The third array receives what the parent consumed and the fourth the window
                // offset.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // If the parent takes 8 of the 20, the view handles the remaining 12.
                    deltaY -= scrollConsumed[1];
                    motionEventCopy.offsetLocation(0, scrollOffset[1]);
                    offsetY += scrollOffset[1];
                }

                int oldY = getScrollY();
                lastY = eventY - scrollOffset[1];
                // Only the top is clamped. For example oldY 5 and deltaY -12 give newScrollY 0,
                // dyConsumed -5 and dyUnconsumed -7 for the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;

                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastY -= scrollOffset[1];
                    motionEventCopy.offsetLocation(0, scrollOffset[1]);
                    offsetY += scrollOffset[1];
                }

                returnValue = super.onTouchEvent(motionEventCopy);
                break;

            case MotionEvent.ACTION_UP:
            // Extra pointers as well as up and cancel end the nested scroll.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
        }
        motionEventCopy.recycle();
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }
}
