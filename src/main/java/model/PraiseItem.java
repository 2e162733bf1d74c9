package model;

/**
 * One praise of a topic: its id and the user who gave it.
 */
public class PraiseItem {
    private int praiseId;
    private CommentUser user;

    public void setPraiseId(int praiseId) {
        this.praiseId = praiseId;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }
}
