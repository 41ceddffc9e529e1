package app.menu;

import android.view.Menu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ExtendedMenu extends Menu {

    /**
     * The two masks split an int into disjoint 16-bit halves: the category the high one, shifted
     * by CATEGORY_SHIFT, the user order the low one.
     */
    int CATEGORY_MASK = 0xffff0000;

    int USER_MASK = 0xffff;

    int CATEGORY_SHIFT = 16;

    int NONE = 0;

    int SUPPORTED_FLAGS = 69647;

    int FLAG_ALWAYS = 4;

    @Override
    void setGroupDividerEnabled(boolean isGroupDividerEnabled);
}
