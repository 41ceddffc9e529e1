package app.ui;

import android.content.Context;

import b2.g_2;

/**
 * Superclass constructor takes a second argument, always 1 here; callers supply only the Context.
 */
public class BaseContextView extends g_2 {
    public BaseContextView(Context context) {
        super(context, 1);
    }
}
