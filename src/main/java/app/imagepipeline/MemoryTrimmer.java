package app.imagepipeline;

import android.content.ComponentCallbacks2;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The image pipeline's memory trimmables: BasicApplication hands each low-memory signal of the
 * system on to them, in the foreground or in the background.
 */
public class MemoryTrimmer implements MemoryTrimmableRegistry {

    public static final MemoryTrimmer instance = new MemoryTrimmer();

    public static MemoryTrimmer getInstance() {
        return instance;
    }

    public final List<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }

    /**
     * @param level the level of ComponentCallbacks2.onTrimMemory; the running levels from low up
     *              are low memory in the foreground, those from background up in the background
     */
    public void trim(int level) {
        MemoryTrimType type;
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            return;
        }
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim(type);
        }
    }
}
