package media.picker;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.MimeType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * entry for selecting media.
 */

public final class Matisse {

    /**
     * Held weakly so a pending selection does not keep the caller's screen alive; either may read
     * null later.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public Matisse(Activity activity) {
        this(activity, null);
    }

    public static Matisse fromActivity(Activity activity) {
        return new Matisse(activity, null);
    }

    public Matisse(Fragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    public Matisse(Activity activity, Fragment fragment) {
        activityRef = new WeakReference(activity);
        // Activity-based instances pass null here, so the reference exists but yields null.
        fragmentRef = new WeakReference(fragment);
    }

    public static Matisse fromFragment(Fragment fragment) {
        return new Matisse(fragment);
    }

    /**
     * Obtain user selected media path list in {@link Activity#onActivityResult(int, int, Intent)}.
     *
     * @param result
     *         intent passed by {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @return paths of user selected media.
     */
    public static List<String> getSelectedPaths(Intent result) {
        // Key must match the one the result intent was filled with; returns null if absent.
        return result.getStringArrayListExtra("extra_result_selection_path");
    }

    /**
     * Obtain user selected media {@link Uri} list in {@link Activity#onActivityResult(int, int, Intent)}.
     *
     * @param result
     *         intent passed by {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @return {@link Uri}s of user selected media.
     */
    public static List<Uri> getSelectedUris(Intent result) {
        return result.getParcelableArrayListExtra("extra_result_selection");
    }

    /**
     * Whether user check the original option
     *
     * @param result
     *         intent passed by {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @return Whether user check the original option
     */
    public static boolean isOriginalEnabled(Intent result) {
        // Defaults to false when the extra is missing.
        return result.getBooleanExtra("extra_result_original_enable", false);
    }

    public SelectionCreator chooseMimeTypes(Set<MimeType> mimeTypes) {
        // Same as chooseMediaTypes with showSingleMediaType set to true.
        return new SelectionCreator(this, mimeTypes, true);
    }

    public SelectionCreator chooseMediaTypes(Set<MimeType> mimeTypes, boolean showSingleMediaType) {
        return new SelectionCreator(this, mimeTypes, showSingleMediaType);
    }

    @Nullable
    public Activity getActivity() {
        return activityRef.get();
    }

    @Nullable
    public Fragment getFragment() {
        // Returns null for instances built from an activity or once the fragment is collected.
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
