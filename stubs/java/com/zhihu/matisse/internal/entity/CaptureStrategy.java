// REPLACEMENT of Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy (Matisse is not served here):
// where a photo taken from the picker is written. The authority is a FileProvider of the app.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    /**
     * This is the only constructor here; Matisse also has one that takes just isPublic and
     * authority and leaves directory null.
     */
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
