/*
 * Holds an EditText that subclasses read their input from. The field comes from the constructor
 * or, when none was given, from the host activity's search_keywork view once the activity exists.
 * getInputText returns the trimmed text, or an empty string when there is no field.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvavo.lozlife.R;

@SuppressLint("ValidFragment")
public class InputFragment extends Fragment {

    private EditText input = null;

    /**
     * May receive null, in which case onActivityCreated looks the field up in the host activity.
     */
    public InputFragment(EditText input) {
        super();
        this.input = input;
    }

    public void onSetup() {

    }

    /**
     * Callers never get null: text that is only whitespace trims to "", and "  abc " gives "abc".
     */
    protected String getInputText() {
        if(this.input != null) {
            if(this.input.getText().toString().length() > 0){
                return this.input.getText().toString().trim();
            }
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Re-created by the framework, the fragment has no caller's EditText; it reads the host's
     * search field instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.input == null) {
            this.input = (EditText) getActivity().findViewById(R.id.search_keywork);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
