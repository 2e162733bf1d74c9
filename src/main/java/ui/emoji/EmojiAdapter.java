/*
 * Feeds emoji to an adapter view: loadEmojis turns an int-array resource of code points into
 * strings, getView shows each one in a TextView, and deleteEmojiBefore removes the emoji just
 * before an EditText's cursor, taking both halves of a surrogate pair.
 */
package ui.emoji;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavo.circle4friends.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {


    private Context context = null;

    private List<String> emojis = new ArrayList<>();

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    /**
     * A char is 16-bit, so the last range can never match; e.g. 0xD83D, a high surrogate, falls in
     * no range and gives true, while 'a' (0x61) gives false.
     */
    public static boolean isValidCharacter(char c) {
        // True for chars outside the XML character ranges, such as surrogate halves.
        return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF));
    }

    public static void deleteEmojiBefore(EditText editText) {
        final int start = editText.getSelectionStart();
        if (start > 0) {
            Editable text = editText.getText();
            int endSelection = start - 1;
            // A surrogate pair takes two chars, so both are removed.
            if (isValidCharacter(text.charAt(endSelection))) {
                // Keeps the start index non-negative when a lone surrogate is the first char; with
                // the cursor at 1, only [0,1) is deleted.
                if (start > 1) {
                    endSelection = start - 2;
                }
            }
            // For text "a" plus one emoji stored as two chars, with the cursor at 3: charAt(2) is
            // the low surrogate, so [1,3) goes; with the cursor at 1, 'a' is valid and only [0,1)
            // goes.
            text.delete(endSelection, start);
        }
    }

    private List<String> getEmojis() {
        return emojis;
    }

    public void loadEmojis(int arrId) {
        // Locking the list keeps two loadEmojis calls from interleaving their clear and add steps.
        synchronized (emojis) {
            try {
                emojis.clear();


                int[] untranslatableEmojis = context.getResources().getIntArray(arrId);
                for (int untranslatableEmoji : untranslatableEmojis) {
                    // Character.toChars gives one char for code points up to 0xFFFF and a
                    // surrogate pair above that, the same pair deleteEmojiBefore removes together.
                    String west = new String(Character.toChars(untranslatableEmoji));


                    emojis.add(west);
                }

            } catch (Exception e) {
                // Any failure, such as a missing resource or an invalid code point, leaves the
                // list empty rather than half filled.
                emojis.clear();
            }
        }
    }

    @Override
    public int getCount() {
        return getEmojis().size();
    }

    @Override
    public Object getItem(int position) {
        return getEmojis().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji, null);
        }
        TextView tv_emoji = convertView.findViewById(R.id.emoji_text);
        String emoji = (String) getItem(position);
        tv_emoji.setText(emoji);
        // The emoji string is stored as the view's tag so it can be read back from the view alone.
        convertView.setTag(emoji);
        return convertView;
    }


}
