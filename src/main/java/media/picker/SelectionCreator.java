/*
 * Builder for one media pick. The constructor starts from a clean shared SelectionSpec, and each
 * setter writes into that spec and returns this. forResult then opens MatisseActivity, which reads
 * the spec.
 */
package media.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Fluent API for building media select specification. The settings go into the shared
 * SelectionSpec, which the picker screen reads when it opens.
 */
public final class SelectionCreator {

    public final Matisse matisse;
    public final SelectionSpec spec;

    /**
     * Package-private, so builders can only be created by code in media.picker.
     */
    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    /**
     * Maximum selectable count.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // Stored without checks; no range is enforced here.
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Thumbnail size relative to the grid cell, in (0, 1].
     */
    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    /**
     * Opens the picker; the result comes back to the activity or fragment of the Matisse under
     * requestCode.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        // Without an activity nothing starts, and no result will come back.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = matisse.getFragment();
        // When a fragment is present it starts the picker, so the result reaches that fragment's
        // own onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
