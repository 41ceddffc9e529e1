package app.ui;

import android.content.Context;

public class ContextView extends l2.b_2 {
    public ContextView(Context context) {
        // Only constructor; it forwards the Context unchanged to the superclass.
        super(context);
    }
}
