/*
 * Base activity that tints the top bar with the top_bar_bg colour when created and records whether
 * it is between onCreate and onDestroy, exposing that state through isAdded for AddedStateChecker
 * users.
 */
package com.cyvavo.lozlife;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.circle.adapter.AddedStateChecker;

public class BaseActivity extends Activity implements AddedStateChecker {

    /**
     * True from the end of either onCreate overload until onDestroy, and false before creation.
     */
    private boolean created = false;

    @Override
    public boolean isAdded() {
        return this.created;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseLaunchCheckActivity.applyTopBarColor(this, getResources().getColor(R.color.top_bar_bg), true);
        // Set after the super call and the tint, so isAdded stays false if either of them throws.
        this.created = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        BaseLaunchCheckActivity.applyTopBarColor(this, getResources().getColor(R.color.top_bar_bg), true);
        this.created = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.created = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
