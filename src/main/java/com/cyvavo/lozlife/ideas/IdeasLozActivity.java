/*
 * Lists ideas with list type 3, which the base activity sends with each page request.
 */
package com.cyvavo.lozlife.ideas;

import android.os.Bundle;

public class IdeasLozActivity extends IdeasMocActivity {

    @Override
    public int getListType() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
