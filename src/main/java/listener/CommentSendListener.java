package listener;

/**
 * Receives the text that the user sends from CommentDialog.
 */
public interface CommentSendListener {
    void onSend(String text);
}
