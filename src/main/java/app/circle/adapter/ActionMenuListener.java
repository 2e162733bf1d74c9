/*
 * Handles taps on the three-item popup built by MoreClickListener, sending each position to an
 * adapter action on that listener's topic and anchor view.
 */
package app.circle.adapter;

import com.cyvavo.lozlife.R;
import com.cyvavo.vpimagecropper.OtherDialog;
import model.PopupMenuItem;
import widget.PopupMenu;

class ActionMenuListener implements PopupMenu.OnMenuItemSelectedListener
{
    /**
     * Time of the last accepted praise tap; it starts at 0, so the first tap always passes the 700
     * ms check.
     */
    private long lastClickTime;
    final MoreClickListener moreListener;

    ActionMenuListener(MoreClickListener listener)
    {
        moreListener = listener;
        lastClickTime = 0;
    }

    @Override
    public void onMenuItemSelected(PopupMenuItem item, int position) {
        // Position 0 is the praise item, whose title MoreClickListener set to the praise or the
        // cancel string; praiseTopic compares that title with the praise string to choose between
        // adding and removing the praise.
        switch (position) {
            case 0:
                // ignore repeated taps within 700 ms
                if ((System.currentTimeMillis() - lastClickTime) < 700) {
                    return;
                }

                // Only accepted taps move the window: taps at 1000, 1500 and 1800 ms run the
                // first, drop the second (500 ms gap) and run the third (800 ms gap).
                lastClickTime = System.currentTimeMillis();
                moreListener.adapter.praiseTopic(moreListener.anchor, moreListener.item, item.title.toString());
                break;
            case 1:
                moreListener.adapter.showCommentInput(moreListener.anchor, moreListener.item, null, moreListener.adapter.getHostString(R.string.comment_hitn));
                break;
            case 2:
                OtherDialog dialog = new OtherDialog(moreListener.adapter.getActivity(), moreListener.item.isCollection());
                dialog.setListener(new ShareDialogListener(this));
                dialog.show();
                break;
        }
    }
}
