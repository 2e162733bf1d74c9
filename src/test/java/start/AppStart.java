/*
 * Runs the start of the app in one test, with the backend started first. The launch screen is
 * built from a launcher intent, the privacy consent is accepted, and the test waits for the splash
 * screen's skip button. It then builds MainActivity from the intent that the launch screen started
 * and clicks four of its five tabs. save draws each screen into a numbered PNG and prints the
 * texts that collect finds on the visible views.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvavo.lozlife.LaunchActivity;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testing.Backend;

/**
 * The start: the local backend, then LaunchActivity as the launcher starts it, the privacy consent,
 * the splash into MainActivity and each of its tabs. Saves a PNG of each screen in target/screens
 * and prints its visible texts. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Counts the saved screens and numbers the files from 1, as in "1-privacy.png", so that they
     * sort in the order taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Backend.waitFor(() -> true, 0);
        // The consent dialog is found by its "privacy" tag in the androidx fragment manager, and
        // its whole window is saved.
        View consent = ((DialogFragment) launch.getSupportFragmentManager().findFragmentByTag("privacy"))
                .getDialog().getWindow().getDecorView();
        save("privacy", consent);
        consent.findViewById(R.id.tv_confirm).performClick();
        View skip = launch.findViewById(R.id.bt_jump);
        // Up to 20000 ms for the skip button to show.
        Backend.waitFor(() -> skip.getVisibility() == View.VISIBLE, 20000);
        save("splash", launch.getWindow().getDecorView());

        Intent[] next = new Intent[1];
        // The lambda stores each read in the array, so the started MainActivity intent is kept
        // once one appears.
        Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        // visible() attaches the views to a window, so they have a size to draw.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        String[] tabs = {"home", "follow", "add", "messages", "me"};
        ViewGroup bar = main.findViewById(R.id.main_tabs);
        // Index 2 ("add") is never clicked; the other tabs are each saved under their name.
        for (int i : new int[] {0, 1, 3, 4}) {
            bar.getChildAt(i).performClick();
            Backend.waitFor(() -> true, 0);
            save(tabs[i], main.getWindow().getDecorView());
        }
    }

    private void save(String name, View root) throws Exception {
        Backend.waitFor(() -> true, 0);
        // At least 1 by 1, because Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shots) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + file + "\n" + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown is skipped along with all of its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, and texts are gathered depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
