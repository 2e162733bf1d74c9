/*
 * Lists ideas with list type 2, which the base activity sends with each page request.
 */
package com.cyvavo.lozlife.ideas;

import android.os.Bundle;

public class IdeasMiniActivity extends IdeasMocActivity {
    @Override
    public int getListType() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
