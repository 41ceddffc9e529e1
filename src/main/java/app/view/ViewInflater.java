/*
 * Inflates a layout with the LayoutInflater of an existing view's context, so the theme and
 * resources match that view.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class ViewInflater {

    /**
     * 用 view 所在的 Context 加载布局
     */
    public static View inflate(View view, @LayoutRes int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, root, attachToRoot);
    }
}
