package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public class InputFragment extends Fragment {

    private EditText input = null;

    /**
     * The EditText comes from the caller; this fragment only reads it.
     */
    public InputFragment(EditText input) {
        super();
        this.input = input;
    }

    public void onSetup() {

    }

    /**
     * Gives the trimmed text, or an empty string when there is no EditText or it holds nothing.
     * Text of only spaces also trims to empty.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
