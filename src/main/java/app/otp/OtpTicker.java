/*
 * Runs a repeating timer on an Android Handler and tracks which time step the corrected clock is
 * in. start calls run once. Each run reports a new step through onChanged and the milliseconds
 * left in the step through onTick, then scheduleNext posts run again. stop sets a flag that
 * silences the listener and ends the loop at the next run; start then refuses to restart.
 */
package app.otp;

import android.os.Handler;

public class OtpTicker implements Runnable {

    /**
     * new Handler() binds to the Looper of the thread that builds the ticker, so every run
     * executes on that thread.
     */
    public final Handler handler = new Handler();
    public boolean stopped;
    public final TimeCorrection correction;
    public final TimeStep timeStep;
    public final long interval;
    public OtpTicker.TickListener listener;
    /**
     * Long.MIN_VALUE differs from any step index that real times produce, so the first run always
     * reports onChanged.
     */
    public long lastValue = Long.MIN_VALUE;

    public OtpTicker(TimeStep step, TimeCorrection correction, long interval) {
        this.timeStep = step;
        this.correction = correction;
        this.interval = interval;
    }

    public final void notifyTick(long delta) {
        if (listener != null && !stopped) {
            listener.onTick(delta);
        }
    }

    public final void notifyChanged() {
        if (listener != null && !stopped) {
            listener.onChanged();
        }
    }

    /**
     * Finds the start of the next step and subtracts the current time. With step 30, offset 0 and
     * nowMs 65_500: the index is 2, the next step starts at 90 s, and the result is 24_500 ms.
     */
    public final long delayUntilNext(long nowMs) {
        long stepNr = timeStep.indexOf(nowMs / 1000L);
        long stepStartSec = timeStep.timeAt(stepNr + 1L);
        long stepStartMs = stepStartSec * 1000L;
        return stepStartMs - nowMs;
    }


    public final void scheduleNext() {
        long ms = correction.getCorrectedTimeMillis();
        long remainder = remainderOf(ms);
        // remainder is how far, in ms, the clock is into the current step; delay then aligns the
        // next tick to the next interval boundary inside the step. With interval 1000 and
        // remainder 24_300, delay is 1000 - 300 = 700. An exact multiple gives a full interval,
        // never 0.
        long delay = interval - remainder % interval;
        this.handler.postDelayed(this, delay);
    }

    public void start() {
        if (stopped) {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }
        run();
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        // The corrected clock is read on every run, so a change in TimeCorrection moves the step
        // boundaries from the next tick onward.
        long now = correction.getCorrectedTimeMillis();
        long stepNr = stepIndex(now);
        if (lastValue != stepNr) {
            lastValue = stepNr;
            notifyChanged();
        }
        notifyTick(delayUntilNext(now));
        scheduleNext();
    }

    public final long stepIndex(long ms) {
        long seconds = ms / 1000;
        return timeStep.indexOf(seconds);
    }

    public final long remainderOf(long timeMs) {
        long seconds = timeMs / 1000;
        long stepNr = timeStep.indexOf(seconds);
        // timeAt(stepNr) * 1000 is the start of the step in ms. For example, timeMs 65_500 with
        // step 30 gives 65_500 - 60_000 = 5_500.
        return timeMs - timeStep.timeAt(stepNr) * 1000;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }


    public interface TickListener {
        void onTick(long millisUntilNext);

        void onChanged();
    }
}
