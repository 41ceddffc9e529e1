/*
 * Reply variant of the comment row: it keeps all of CommentWidget's binding and like handling and
 * only swaps the inflated layout. Because inflateLayout runs inside the base constructor, the
 * reply layout must provide the same view ids.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ixrorel.wishare.R;

public class CommentReplyWidget extends CommentWidget {

    public CommentReplyWidget(Context context) {
        super(context);
    }

    public CommentReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentReplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_reply_comment, this);
    }
}
