/*
 * Turns touch events on a view into taps and into swipes locked to one axis, for a subclass to
 * handle. A down event resets the gesture, and a move past 100 px locks an axis; each move after
 * that is reported through onSwipe. An up event with no lock counts as a tap, whose action runs on
 * the handler.
 */
package app.ads.player;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchGestureListener implements View.OnTouchListener {

    public enum SwipeDirection {
        LEFT, RIGHT, UP, DOWN
    }

    public abstract void onSwipe(SwipeDirection direction, float delta);

    public abstract void handleSingleTap();

    /**
     * Bound to the looper of the thread that constructs the listener, so that thread needs a
     * looper.
     */
    public final Handler handler;
    /**
     * 0 means no tap yet, which the double-tap check excludes.
     */
    public long lastTapTime = 0;

    /**
     * Runs the subclass's single-tap action.
     */
    public Runnable singleTapAction = new Runnable() {
        @Override
        public void run() {
            handleSingleTap();
        }
    };

    public View view;
    public final boolean doubleTapEnabled;

    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    /**
     * 0 while no axis is locked, 1 after a horizontal lock, 2 after a vertical one.
     */
    public int state;

    public TouchGestureListener(boolean doubleTapEnabled) {
        super();
        this.doubleTapEnabled = doubleTapEnabled;
        this.handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        view = v;

        if (action == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            state = 0;
        } else if (action == MotionEvent.ACTION_UP) {
            // process single and double taps
            if (state == 0) {
                if (doubleTapEnabled) {
                    long now = System.currentTimeMillis();
                    long delta = 150;

                    // Example: a tap at 1000 ms schedules the action for 1150 ms; a second tap at
                    // 1100 ms falls within 150 ms and cancels it, so nothing runs.
                    if (now - lastTapTime <= delta && lastTapTime != 0) { // double tap
                        handler.removeCallbacks(singleTapAction);
                    } else { // single tap
                        lastTapTime = System.currentTimeMillis();
                        handler.postDelayed(singleTapAction, delta);
                    }
                } else {
                    lastTapTime = System.currentTimeMillis();
                    handler.post(singleTapAction);
                }
            } else {
                state = 0;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaX = 0;
            float deltaY = 0;

            if (state == 0) {
                deltaX = event.getX() - startX;
                deltaY = event.getY() - startY;
            } else {
                deltaX = event.getX() - lastX;
                deltaY = event.getY() - lastY;
            }

            SwipeDirection direction = null;

            // Horizontal is tested first, so it wins when both axes pass 100 px on the same move.
            if (state == 0 && Math.abs(deltaX) > 100) {
                state = 1;
                lastX = event.getX();
                lastY = event.getY();
                direction = (deltaX > 0) ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
            } else if (state == 0 && Math.abs(deltaY) > 100) {
                state = 2;
                lastX = event.getX();
                lastY = event.getY();
                direction = (deltaY > 0) ? SwipeDirection.DOWN : SwipeDirection.UP;
            }

            // The locking move reports distance from the down point; later moves measure from the
            // lock point, since lastX and lastY stay fixed after the lock. Direction follows the
            // sign each time.
            if (state == 1) { // horizontal
                direction = (deltaX > 0) ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
                onSwipe(direction, (deltaX > 0) ? deltaX : -deltaX);
            } else if (state == 2) { // vertical
                direction = (deltaY > 0) ? SwipeDirection.DOWN : SwipeDirection.UP;
                onSwipe(direction, (deltaY > 0) ? deltaY : -deltaY);
            }
        }

        return true;
    }
}
