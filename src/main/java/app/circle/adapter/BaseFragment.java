/*
 * Abstract fragment whose subclasses must supply a layout resource id; onCreate just calls the
 * parent.
 */
package app.circle.adapter;

import android.os.Bundle;

public abstract class BaseFragment extends base.BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract int getLayoutResId();

}
