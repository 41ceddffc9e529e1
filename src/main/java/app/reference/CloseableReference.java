package app.reference;

import android.graphics.Bitmap;

import com.facebook.common.references.SharedReference;
import com.facebook.common.logging.FLog;
import com.facebook.common.internal.Closeables;
import com.facebook.common.references.HasBitmap;
import com.facebook.infer.annotation.PropagatesNullable;

import com.facebook.common.internal.Preconditions;
import androidx.annotation.VisibleForTesting;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;


/**
 * 对SharedReference的一个包装，类似于shared_ptr，clone 会增加引用数，close 会减少引用数，调用 get() 来访问底层共享对象。
 */
public abstract class CloseableReference<T> implements Cloneable, Closeable {

    /**
     * Marks values of the logging level, which selects the reference implementation.
     */
    public @interface DebugLevel {
    }

    /**
     * These constants double as logging levels, and create uses them to pick the reference
     * subclass.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_FINALIZED = 3;


    public static Class<CloseableReference> TAG = CloseableReference.class;

    @DebugLevel
    public static int loggingLevel = STATE_NEW;

    /**
     * Reference 为false，则对象没有被关闭，否则已经被关闭了， 访问Reference一个已经关闭的对象，会抛出异常
     */
    @GuardedBy("this")
    public boolean closed = false;

    /**
     * 被封装的引用计数等管理
     */
    public final SharedReference<T> sharedReference;

    /**
     * 泄露检测管理器
     */
    public final ResourceReleaser leakDetector;
    @Nullable
    public final Throwable creationStack;


    /**
     * A null value returns null without calling the leak detector. The creation stack is captured
     * only when the detector asks for it.
     */
    @Nullable
    public static <T> CloseableReference<T> ofWithLeakDetector(
            @PropagatesNullable T t,
            com.facebook.common.references.ResourceReleaser<T> resourceReleaser,
            ResourceReleaser leakDetector) {
        if (t == null) {
            return null;
        }
        return create(
                t, resourceReleaser,
                leakDetector,
                leakDetector.shouldTrackStack() ? new Throwable() : null);
    }

    /**
     * 根据日志级别创建不同引用对象
     */
    public static <T> CloseableReference<T> create(
            @PropagatesNullable T t, com.facebook.common.references.ResourceReleaser<T> resourceReleaser,
            ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        if (t == null) {
            return null;
        }
        boolean isLeakTracked =
                (t instanceof Bitmap) || (t instanceof HasBitmap);
        return isLeakTracked && loggingLevel == STATE_ACTIVE
                ? new FinalizerCloseableReference<T>(t, resourceReleaser, leakDetector, stackTrace)
                : (isLeakTracked && loggingLevel == STATE_CLOSED)
                ? new SharedCloseableReference<T>(t, resourceReleaser, leakDetector, stackTrace)
                : (isLeakTracked && loggingLevel == STATE_FINALIZED)
                ? new StaticCloseableReference<T>(t, resourceReleaser, leakDetector, stackTrace)
                : new DefaultCloseableReference<T>(t, resourceReleaser, leakDetector, stackTrace);
    }

    static public Class getTag() {
        return TAG;
    }

    /**
     * The result has one entry per input. An entry is null where the input element was null or
     * already closed.
     */
    @Nullable
    public static <T> List<CloseableReference<T>> cloneAll(
            @PropagatesNullable Collection<CloseableReference<T>> references) {
        if (references == null) {
            return null;
        }
        List<CloseableReference<T>> clones = new ArrayList<CloseableReference<T>>(references.size());
        for (CloseableReference<T> ref : references) {
            clones.add(cloneReference(ref));
        }
        return clones;
    }

    /**
     * Creates a new {@link CloseableReference} instance that closes the specified object on release.
     *
     * @param t                 a Closeable object
     * @param leakDetector      to report reference state change events
     * @param <T>               the underlying object type
     * @return a strong reference to the Closeable object
     */
    @Nullable
    public static <T extends Closeable> CloseableReference<T> ofCloseableWithLeakDetector(
            @PropagatesNullable T t,
            ResourceReleaser leakDetector) {
        if (t == null) {
            return null;
        }
        return create(
                t,
                (com.facebook.common.references.ResourceReleaser<T>) CLOSEABLE_RELEASER,
                leakDetector,
                leakDetector.shouldTrackStack() ? new Throwable() : null);
    }

    /**
     * A null iterable and null elements are both skipped.
     */
    public static void closeSafely(@Nullable Iterable<? extends CloseableReference<?>> references) {
        if (references != null) {
            for (CloseableReference<?> ref : references) {
                closeSafely(ref);
            }
        }
    }


    /**
     * Creates a new {@link CloseableReference} instance with a specified releaser.
     *
     * @param resourceReleaser releaser
     * @param <T>              the underlying object type
     * @return a strong reference to the specified object
     */
    @Nullable
    public static <T> CloseableReference<T> of(
            @PropagatesNullable T t, com.facebook.common.references.ResourceReleaser<T> resourceReleaser) {
        return ofWithLeakDetector(t, resourceReleaser, NO_OP_LEAK_DETECTOR);
    }

    /**
     * Sets the logging level
     *
     * @param loggingLevel the desired logging level
     */
    public static void setLogLevel(@DebugLevel int loggingLevel) {
        CloseableReference.loggingLevel = loggingLevel;
    }

    /**
     * Returns whether the logging level is {@link #STATE_FINALIZED}.
     */
    public static boolean isLeakTrackingEnabled() {
        return loggingLevel == STATE_FINALIZED;
    }

    public static boolean isValid(@Nullable CloseableReference<?> ref) {
        return ref != null && ref.isOpen();
    }

    /**
     * Creates a new {@link CloseableReference} instance that closes the specified Closeable
     * object on release.
     *
     * @param closeable        a Closeable object
     * @param <T>              the underlying object type
     * @return a strong reference to the Closeable object
     */
    @Nullable
    public static <T extends Closeable> CloseableReference<T> ofCloseable(
            @PropagatesNullable T closeable) {
        return of(closeable, (com.facebook.common.references.ResourceReleaser<T>) CLOSEABLE_RELEASER);
    }

    /**
     * Convenience method that does null checks on a {@link CloseableReference}.
     */
    public static void closeSafely(@Nullable CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }

    /**
     * Creates a clone of this {@link CloseableReference} without throwing exceptions.
     * Returns {@code null} if the specified reference is itself {@code null} or the
     * underlying resource is already closed.
     *
     * @param ref the reference to be cloned
     * @param <T> the underlying object type
     * @return a cloned strong reference or null
     */
    @Nullable
    public static <T> CloseableReference<T> cloneReference(@Nullable CloseableReference<T> ref) {
        return (ref != null) ? ref.tryClone() : null;
    }

    /**
     * Default leak handler: logs references that were finalized without being closed.
     */
    public static final ResourceReleaser NO_OP_LEAK_DETECTOR =
            new ResourceReleaser() {
                @Override
                public void release(SharedReference<Object> value, @Nullable Throwable stackTrace) {
                    Class<? extends CloseableReference> tag = CloseableReference.getTag();
                    FLog.w(tag,
                            "Finalized without closing: %x %x (type = %s)",
                            System.identityHashCode(this),
                            System.identityHashCode(value),
                            value.get().getClass().getName());
                }

                // Returning false means no Throwable is allocated per reference.
                @Override
                public boolean shouldTrackStack() {
                    return false;
                }
            };

    /**
     * Creates a new reference sharing the same underlying object.
     */
    @Override
    public abstract CloseableReference<T> clone();

    /**
     * Creates a new reference sharing the same underlying object. Returns null if the underlying
     * object was already closed.
     */
    @Nullable
    public synchronized CloseableReference<T> tryClone() {
        if (isOpen()) {
            return clone();
        } else {
            return null;
        }
    }

    /**
     * The flag is flipped under the lock, but sharedReference.deleteReference() runs outside it. Repeat calls
     * return early, so e() runs at most once per instance.
     */
    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        sharedReference.deleteReference();
    }

    /**
     * Only an unclosed reference reaches the leak detector and close. super.finalize always runs
     * through finally.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            leakDetector.release((SharedReference) sharedReference, creationStack);
            close();
        } finally {
            super.finalize();
        }
    }

    public synchronized boolean isOpen() {
        return !closed;
    }

    /**
     * Returns the underlying reference if it is open.
     */
    public synchronized T get() {
        Preconditions.checkState(!closed);
        return sharedReference.get();
    }

    /**
     * 返回引用计数对象
     *
     */
    @VisibleForTesting
    public synchronized SharedReference<T> getSharedReference() {
        return sharedReference;
    }

    public int identityHash() {
        // Returns 0 once closed instead of touching the shared object.
        return isOpen() ? System.identityHashCode(sharedReference.get()) : 0;
    }

    public CloseableReference(T t, com.facebook.common.references.ResourceReleaser<T> resourceReleaser, ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        sharedReference = new SharedReference<>(t, resourceReleaser);
        this.leakDetector = leakDetector;
        this.creationStack = stackTrace;
    }

    /**
     * Create a new instance of {@link CloseableReference} sharing the given reference.
     *
     * @param sharedReference the shared reference to the underlying resource.
     */
    public CloseableReference(
            SharedReference<T> sharedReference, ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        this.sharedReference = Objects.requireNonNull(sharedReference);
        sharedReference.addReference();
        this.leakDetector = leakDetector;
        this.creationStack = stackTrace;
    }

    public static interface ResourceReleaser {
        void release(SharedReference<Object> value, @Nullable Throwable stackTrace);
        boolean shouldTrackStack();
    }

    /**
     * Releaser that closes a {@link Closeable}.
     */
    public static final com.facebook.common.references.ResourceReleaser<Closeable> CLOSEABLE_RELEASER =
            new com.facebook.common.references.ResourceReleaser() {

                @Override
                public void release(Object closeable) {
                    try {
                        Closeables.close((Closeable) closeable, true);
                    } catch (IOException ioe) {
                        // ignored
                    }
                }

                public void release(Closeable value) {
                    try {
                        Closeables.close(value, true);
                    } catch (IOException ioe) {
                        // ignored
                    }
                }
            };
}
