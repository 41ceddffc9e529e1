/*
 * Tracks a vertical scroll offset and broadcasts each new value to the registered OffsetListeners.
 * The offset grows from the scroll deltas of an attached RecyclerView, can be set directly through
 * updateOffset, and animates back to 0 when the registered adapter reports a full data change. All
 * three paths write the same offset field and notify the same listener list.
 */
package widget.offset;

import androidx.annotation.NonNull;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScrollOffsetHelper {

    /**
     * Written by updateOffset, by the scroll listener and by the reset animation alike. The last
     * writer wins.
     */
    public int offset;

    public RecyclerView.Adapter itemAnimator;

    public List<OffsetListener> listeners = new ArrayList<>();

    public ScrollOffsetHelper() {

    }

    public void updateOffset(int offset) {
        this.offset = offset;
        if (listeners.size() > 0) {
            for (OffsetListener listener : listeners) {
                listener.onOffsetChanged(offset);
            }
        }
    }

    public int getCurrentOffset() {
        return offset;
    }

    public void addListener(OffsetListener listener) {
        // Adding a listener twice has no effect, so each listener gets one callback per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OffsetListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The observer from the previous adapter is unregistered first, so only the latest adapter can
     * trigger the reset animation. Passing null throws at registration.
     */
    public void setItemAnimator(RecyclerView.Adapter itemAnimator) {
        if (this.itemAnimator != null) {
            this.itemAnimator.unregisterAdapterDataObserver(animationListener);
        }
        this.itemAnimator = itemAnimator;
        itemAnimator.registerAdapterDataObserver(animationListener);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Each call adds another scroll listener, so every attached view adds its deltas into the
        // same offset.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Accumulates the vertical scroll and reports the new offset
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scrolls are ignored, so listeners are not notified with an
                // unchanged offset.
                if (dy == 0) {
                    return;
                }
                offset += dy;
                if (listeners.size() > 0) {
                    for (OffsetListener listener : listeners) {
                        listener.onOffsetChanged(offset);
                    }
                }
            }
        });
    }

    public RecyclerView.AdapterDataObserver animationListener = new RecyclerView.AdapterDataObserver() {
        // Animates the offset back to 0
        @Override
        public void onChanged() {
            // Only a full data-set change triggers this, because range notifications are not
            // overridden. For example, an offset of 300 animates down to 0 over 250 ms, and
            // listeners are notified on every frame. An offset of zero or below is left as it is.
            if (offset > 0) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(offset, 0);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(this::onAnimationUpdate);
                valueAnimator.start();
            }
        }

        private void onAnimationUpdate(ValueAnimator valueAnimator) {
            offset = (int) valueAnimator.getAnimatedValue();
            for (OffsetListener listener : listeners) {
                listener.onOffsetChanged(offset);
            }
        }
    };

    /**
     * Passes the measured view height to every listener when offset tracking begins.
     */
    public void dispatchOffsetStart(int viewHeight) {
        if (listeners.size() > 0) {
            for (OffsetListener listener : listeners) {
                listener.onOffsetStart(viewHeight);
            }
        }
    }
}
