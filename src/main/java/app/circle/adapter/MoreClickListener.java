/*
 * Opens the action popup for one topic, or opens the login screen when nobody is signed in.
 */
package app.circle.adapter;

import android.content.Intent;
import android.view.View;

import com.faceunity.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.mode.DataManager;
import model.PostItem;
import widget.PopupMenu;

class MoreClickListener implements View.OnClickListener
{
    final TopicListAdapter adapter;
    final View anchor;
    final PostItem item;

    MoreClickListener(TopicListAdapter owner, View itemView, PostItem topic)
    {
        adapter = owner;
        anchor = itemView;
        item = topic;
    }

    @Override
    public void onClick(final View v) {
        if(!DataManager.Ins().isLogin())
        {
            Intent intent = new Intent(adapter.getActivity(), LoginActivity.class);
            // Request code 111 returns to the activity, and no popup is shown until the user has
            // logged in.
            adapter.getActivity().startActivityForResult(intent, 111);
            return;
        }

        PopupMenu menu = new PopupMenu(anchor.getContext());

        // The first item reads cancel when the user has already praised this topic and praise
        // otherwise; ActionMenuListener passes this title to praiseTopic, which uses it to add or
        // remove the praise.
        if(item.countPraiseBy(DataManager.Ins().getUserInfo().getUserId()) > 0)
        {
            menu.getItems().get(0).title = adapter.getHostString(R.string.cancel);
        }
        else
            menu.getItems().get(0).title = adapter.getHostString(com.cyvavo.lozlife.R.string.praise);
        menu.getItems().get(1).title = "评论";
        menu.getItems().get(2).title = "更多";

        // Titles are set on the existing items, then update applies them before the listener is
        // attached and the menu is shown at the tapped view.
        menu.update();

        menu.setListener(new ActionMenuListener(this));

        menu.show(v);
    }
}
