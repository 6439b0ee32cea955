/*
 * Turns press-and-hold on a view into repeated clicks: the click listener fires once on
 * touch-down, again after the initial delay, and then every interval until the finger lifts or the
 * gesture is cancelled.
 */
package photovideo.myphotokeyboard.gk;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    private final int interval;
    private final View.OnClickListener clickListener;
    private View touchedView;
    /**
     * A no-argument Handler binds to the looper of the thread that creates this listener, so every
     * repeated click runs on that thread.
     */
    private Handler handler = new Handler();
    private int initialDelay;
    private Runnable repeatRunnable = new RepeatRunnable();

    /**
     * Zero delays pass these checks and make the first repeat, or each later one, run as soon as
     * the handler reaches it.
     */
    public RepeatTouchListener(int initDelay, int interval, View.OnClickListener clickListener) {
        if (clickListener == null) throw new IllegalArgumentException("null runnable");
        if (initDelay < 0 || interval < 0) throw new IllegalArgumentException("negative interval");

        this.initialDelay = initDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View aView, MotionEvent aEvent) {
        switch (aEvent.getAction()) {
        case MotionEvent.ACTION_DOWN: {
                // Clears any pending repeat before scheduling a new one, so two downs in a row
                // never run two loops.
                handler.removeCallbacks(repeatRunnable);
                // Example: initDelay 400 and interval 100 held for 650 ms give clicks at 0, 400,
                // 500 and 600 ms.
                handler.postDelayed(repeatRunnable, initialDelay);
                touchedView = aView;
                clickListener.onClick(aView);
                return true;
            }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
                handler.removeCallbacks(repeatRunnable);
                touchedView = null;
                return true;
            }
        }

        // Moves and other actions are not consumed and leave any running repeat untouched.
        return false;
    }

    class RepeatRunnable implements Runnable {
        @Override
        public void run() {
            // The next run is queued before the click, so the interval is measured from the start
            // of one run to the start of the next.
            handler.postDelayed(this, interval);
            clickListener.onClick(touchedView);
        }
    }
}
