/*
 * Shared helpers for screen tests on the test server: row fetches the laid-out view of one list
 * position, and text reads a TextView's string under a parent view.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.ServerTest;


/**
 * Reads what the profit, bargain and join screens show: rows of their lists, texts and toasts.
 */
public abstract class ScreenTest extends ServerTest {

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position that is scrolled off screen or not yet laid out has no holder, and fails here
        // with the position in the message.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
