/*
 * Holds one eagerly created shared instance whose release empties Fresco's in-memory image caches.
 */
package resource;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Resources the app keeps beyond one screen; the home screen, the app's root, lets them go when it
 * is destroyed: the decoded and encoded images Fresco holds in memory.
 */
public class ResourceManager {

    public static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void release() {
        // Without this check, release would reach for Fresco's image pipeline before Fresco has
        // been initialized.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
