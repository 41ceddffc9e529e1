/*
 * Plain Activity whose content is a single blank View, with none of BasicActivity's event or
 * startup handling.
 */
package com.ixrorel.basic.ui;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class EmptyActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }
}
