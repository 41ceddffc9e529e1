// REPLACEMENT of Matisse's com.zhihu.matisse.internal.entity.SelectionSpec (Matisse is not served here):
// the settings of the current pick, filled by media.picker.SelectionCreator and read by MatisseActivity.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public float thumbnailScale;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /**
     * The spec with every setting back at its default, for a new pick.
     */
    public static SelectionSpec getCleanInstance() {
        SelectionSpec spec = getInstance();
        spec.reset();
        return spec;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        // This stub resets themeId to 0, whereas Matisse's reset selects its own Zhihu theme
        // style.
        themeId = 0;
        orientation = -1;
        countable = false;
        maxSelectable = 1;
        capture = false;
        captureStrategy = null;
        thumbnailScale = 0.5f;
    }
}
