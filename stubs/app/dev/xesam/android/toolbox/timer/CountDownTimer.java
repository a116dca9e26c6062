package dev.xesam.android.toolbox.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A stand-in for the toolbox library's pausable CountDownTimer, written from its callers: it ticks
 * every countDownInterval on the main thread (so Robolectric's clock drives it) and then finishes;
 * pause keeps the time left and resume goes on from it.
 */
public class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisLeft;
    private long endTime;
    private boolean running;
    private boolean paused;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
            } else if (left < countDownInterval) {
                // Less than one interval left: no tick, only the finish.
                handler.postDelayed(this, left);
            } else {
                // Posted first, so that onTick can still cancel or pause the timer.
                handler.postDelayed(this, countDownInterval);
                onTick(left);
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void start() {
        cancel();
        millisLeft = millisInFuture;
        run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    /** Only a running timer pauses. */
    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            running = false;
            millisLeft = endTime - SystemClock.elapsedRealtime();
            paused = true;
        }
    }

    /** Only a paused timer resumes. */
    public void resume() {
        if (paused) {
            paused = false;
            run();
        }
    }

    private void run() {
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        running = true;
        handler.post(tick);
    }

    protected void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
    }
}
