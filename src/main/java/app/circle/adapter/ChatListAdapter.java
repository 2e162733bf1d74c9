/*
 * Lists the user's chat conversations, reading them on every call from the chat manager's shared
 * conversation list rather than keeping a copy. The template base creates each row from
 * chat_content_item and binds it through fillItemView. That method shows the name, avatar, unread
 * badge, last message and its time, and it wires a swipe-out delete button and a row tap. Deletes,
 * opens and refresh requests go out to one optional ChatItemListener, set with setListener.
 */
package app.circle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.views.BadgeTextView;
import app.adapter.TemplateAdapter;
import app.chat.ConversationItem;
import app.chat.MessageNotifier;
import util.TimeFormatter;

public class ChatListAdapter extends TemplateAdapter {
    /**
     * Callbacks for the host; each call is skipped while no listener is set, and onRefresh is only
     * sent from notifyRefresh.
     */
    public interface ChatItemListener {
        void onDelete(ConversationItem item);

        void onOpen(ConversationItem item);

        void onRefresh();
    }

    private Activity activity = null;

    private ChatItemListener listener = null;

    public ChatListAdapter(Activity context) {
        activity = context;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public void bindItemView(int position, View view) {
        // Binding goes through fillItemView with a null parent, which that method never reads.
        fillItemView(position, view, null);
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        // Inflated with no parent, so the layout params on the XML root are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.chat_content_item, null);
    }

    public View fillItemView(int position, View convertView, ViewGroup parent) {
        try {
            final ConversationItem item = (ConversationItem) getItem(position);
            final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            // PullOut makes the hidden delete button slide in beside the row as the row is swiped.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            final Button deleteButton = (Button) convertView.findViewById(R.id.delete_bt);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the conversation from the shared list using the item's own index,
                    // not its row position. It then refreshes so getCount and getItem see the
                    // shorter list before the listener hears of the delete.
                    ChatManager.getInstance().getUserConversations().remove(item.getIndex());
                    ChatListAdapter.this.notifyDataSetChanged();

                    // Closes the swiped row so it stops showing the delete button.
                    swipeLayout.close();

                    if (null != listener)
                        listener.onDelete(item);
                }
            });

            final TextView chatName = (TextView) convertView.findViewById(R.id.chat_name);
            CacheableImageView groupHead = (CacheableImageView) convertView.findViewById(R.id.chat_group_head);
            groupHead.setVisibility(View.GONE);
            final CacheableCircleImageView chatHead = (CacheableCircleImageView) convertView.findViewById(R.id.chat_head);
            chatHead.setVisibility(View.VISIBLE);
            // The avatar url comes from the item's summary; me_icon is the placeholder.
            chatHead.loadUrl(getActivity(), item.getSummary(), R.drawable.me_icon);
            chatName.setText(item.getName());

            TextView badge = (BadgeTextView) convertView.findViewById(R.id.chat_badge);

            TextView message = (TextView) convertView.findViewById(R.id.chat_message);
            TextView day = (TextView) convertView.findViewById(R.id.chat_day);

            EMConversation conv = item.getConversation();
            if (conv != null) {
                // With zero unread messages the badge text is cleared rather than showing 0.
                if (conv.getUnreadMsgCount() > 0) {
                    badge.setText(String.format("%d", conv.getUnreadMsgCount()));
                } else {
                    badge.setText(null);
                }
                EMMessage msg = conv.getLastMessage();
                // A conversation with no last message shows empty text and time, the same as a
                // missing conversation.
                if (null != msg) {
                    message.setText(MessageNotifier.getMessageSummary(msg));
                    day.setText(TimeFormatter.formatTime(msg.getMsgTime()));
                } else {
                    message.setText("");
                    day.setText("");
                }
            } else {

                badge.setText(null);
                message.setText("");
                day.setText("");
            }

            // A row tap is only forwarded; opening the chat is left to the listener.
            convertView.findViewById(R.id.chat_row).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (null != listener) {
                        listener.onOpen(item);
                    }
                }
            });

        } catch (Exception ex) {
        }

        // An exception during binding is caught, so the row comes back filled only up to the step
        // that failed.
        return convertView;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Every count, item and id lookup goes through here, so the adapter holds no list of its own.
     */
    protected ChatManager.ConversationList getConversations() {
        return ChatManager.getInstance().getUserConversations();
    }

    @Override
    public synchronized int getCount() {
        return getConversations().size();
    }

    @Override
    public synchronized Object getItem(int arg0) {
        // Out-of-range positions give null; for example, position 3 in a list of 3.
        if (arg0 < 0 || arg0 >= getConversations().size())
            return null;
        return getConversations().get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Out-of-range positions give 0; otherwise the id is the conversation's own index, not its
        // position.
        if (arg0 < 0 || arg0 >= getConversations().size())
            return 0;
        return getConversations().get(arg0).getIndex();
    }

    /**
     * Only asks the listener to refresh; it does not call notifyDataSetChanged itself.
     */
    public void notifyRefresh() {
        if (null != listener)
            listener.onRefresh();
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }
}
