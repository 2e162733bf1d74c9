package dimen;

/**
 * Text of posts and comments for display. Emoji are stored as plain characters (the emoji panels
 * insert them as such), so only a missing text needs handling.
 */
public class Emoji {

    public static CharSequence format(String text) {
        return text == null ? "" : text;
    }
}
