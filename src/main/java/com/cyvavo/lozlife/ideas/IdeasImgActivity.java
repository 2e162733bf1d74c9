/*
 * Lists ideas with list type 1, which the base activity sends with each page request.
 */
package com.cyvavo.lozlife.ideas;

import android.os.Bundle;

public class IdeasImgActivity extends IdeasMocActivity {

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
