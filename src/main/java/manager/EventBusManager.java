/*
 * Process-wide list of Boolean observers; post notifies each one in turn on the calling thread.
 */
package manager;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表翻页总线：观察者收到 true 时加载下一页
 */
public class EventBusManager {

    public final List<Observer<Boolean>> observers = new ArrayList<>();

    public static EventBusManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addObserver(Observer<Boolean> observer) {
        // Duplicates are allowed, so an observer added twice is notified twice and needs two
        // removals.
        observers.add(observer);
    }

    public void removeObserver(Observer<Boolean> observer) {
        observers.remove(observer);
    }

    public void post(Boolean value) {
        // Iterates over a copy, so an observer may remove itself or others during dispatch without
        // a ConcurrentModificationException.
        for (Observer<Boolean> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public static class Holder {
        public static final EventBusManager INSTANCE = new EventBusManager();
    }
}
