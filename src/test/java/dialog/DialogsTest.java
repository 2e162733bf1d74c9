/*
 * Robolectric tests of two dialogs that return the clicked answer to a listener, both shown over a
 * bare activity. TypedMessageDialog must close on either button and report YES or NO. EditDialog
 * must stay open whenever its listener returns false, and close when it returns true.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.cyvavo.lozlife.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void typedMessageDialogHandsTheClickedAnswerToItsListener() {
        List<Answer> answers = new ArrayList<>();
        // A new dialog is built for each button, and each click must close its dialog.
        for (int id : new int[] {R.id.dialog_ok, R.id.dialog_cancel}) {
            TypedMessageDialog dialog = new TypedMessageDialog(activity, DialogType.Warn, ButtonChoice.YESNO)
                    .setTitleText("t").setMessageText("m").setListener(a -> answers.add(a));
            dialog.show();
            ((Button) dialog.findViewById(id)).performClick();
            assertFalse(dialog.isShowing());
        }
        // Answers arrive in click order: dialog_ok gives YES, then dialog_cancel gives NO.
        assertEquals(List.of(Answer.YES, Answer.NO), answers);
    }

    @Test
    public void editDialogHandsBackTheTextAndStaysOpenWhenTheListenerRefusesIt() {
        List<String> texts = new ArrayList<>();
        EditDialog dialog = new EditDialog(activity);
        dialog.setListener(a -> {
            // Returning false for an empty text is what must keep the dialog open.
            if (a == Answer.YES && dialog.getText().isEmpty()) return false;
            texts.add(dialog.getText());
            return true;
        });
        dialog.show();
        Button ok = dialog.findViewById(R.id.dialog_ok);
        ok.performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("hello");
        ok.performClick();
        assertFalse(dialog.isShowing());
        // Only the accepted text is recorded, because the refused click returned before adding.
        assertEquals(List.of("hello"), texts);
    }
}
