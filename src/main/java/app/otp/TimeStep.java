/*
 * Divides a timeline of seconds into fixed-length steps that begin at an offset. indexOf maps a
 * time to its step number and timeAt maps a step number back to that step's start, so
 * timeAt(indexOf(t)) is never greater than t. The constructor rejects a step below 1 and a
 * negative offset.
 */
package app.otp;

public class TimeStep {
    public final long step;
    public final long offset;

    public TimeStep(long step) {
        this(step, 0L);
    }

    public TimeStep(long step, long offset) {
        if (step < 1L) {
            throw new IllegalArgumentException("Time step must be positive: " + step);
        } else {
            requireNonNegative(offset);
            this.step = step;
            this.offset = offset;
        }
    }

    public static void requireNonNegative(long time) {
        if (time < 0L) {
            throw new IllegalArgumentException("Negative time: " + time);
        }
    }

    public long indexOf(long timeSeconds) {
        requireNonNegative(timeSeconds);
        long sinceOffset = timeSeconds - this.offset;
        // Both branches round down. With step 30 and offset 0, indexOf(65) is 2 and timeAt(2) is
        // 60. With offset 100, time 40 gives sinceOffset -60, and (-60 - 29) / 30 truncates to -2,
        // the same as floor(-60 / 30).
        return sinceOffset >= 0L ? sinceOffset / this.step : (sinceOffset - (this.step - 1L)) / this.step;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getStep() {
        return this.step;
    }

    public long timeAt(long index) {
        return this.offset + index * this.step;
    }
}
