/*
 * Lets the user narrow the chat conversation list by typing a keyword. Each edit in the search box
 * calls the adapter's filter, which swaps its item list for the result of the shared conversation
 * store's search and redraws the list. Each row shows an avatar, a name, an unread badge and the
 * last message's summary and time. Swiping out a row reveals a delete button that removes the
 * conversation from both the adapter and the shared store. Tapping a row opens ChatRoomActivity
 * for that conversation and closes this screen. The adapter starts empty, so no rows appear until
 * the first edit.
 */
package com.cyvavo.lozlife.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.views.BadgeTextView;

import app.adapter.TemplateAdapter;
import app.chat.ConversationItem;
import app.chat.MessageNotifier;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchActivity extends BaseLaunchCheckActivity {
	
	private ListView listView = null;
	private ChatSearchAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_search);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		EditText editText = (EditText) findViewById(R.id.search_keywork);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				adapter.filter(s.toString());
			}
			
		});
		
		// The adapter is assigned after the text watcher is registered; the watcher only fires on
		// later edits, by which time this field is set.
		adapter = new ChatSearchAdapter();
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Holds the current search results and binds them to swipeable rows; every access to the item
	 * list locks on the list itself.
	 */
	private class ChatSearchAdapter extends TemplateAdapter {

		private List<ConversationItem> items;
		
		public ChatSearchAdapter() {
			items = new ArrayList<ConversationItem>();
		}
		
		@Override
		public int getSwipeLayoutId(int position) {
			return R.id.swipe_layout;
		}

		@Override
		public void bindItemView(int position, View convertView) {
			// The parent passed here is null; fillItemView only uses the row view it is given.
			fillItemView(position, convertView, null);			
		}

		@Override
		public View createItemView(int position, ViewGroup parent) {
			Context context = ChatSearchActivity.this;
			LayoutInflater inflater = LayoutInflater.from(context);
			return inflater.inflate(R.layout.chat_content_item, null);			
		}

		/**
		 * Looks up the item for this position and wires the row's delete and open actions around
		 * it. Any exception raised while binding ends the binding early, and the view is still
		 * returned.
		 */
		public View fillItemView(final int position, View convertView, ViewGroup parent) {
			try {
				final ConversationItem item = (ConversationItem)getItem(position);

				final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(R.id.swipe_layout);
				swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

				Button deleteButton = (Button)convertView.findViewById(R.id.delete_bt);
				deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The item is removed from this adapter by object and from the shared
						// store by its index, so the row disappears without running the search
						// again.
						items.remove(item);
						ChatManager.getInstance().getUserConversations().remove(item.getIndex());
						notifyDataSetChanged();
						swipeLayout.close();
					}

				});

				TextView chatName = (TextView)convertView.findViewById(R.id.chat_name);
				CacheableImageView groupImage = (CacheableImageView)convertView.findViewById(R.id.chat_group_head);
				groupImage.setVisibility(View.GONE);
				CacheableCircleImageView headView = (CacheableCircleImageView)convertView.findViewById(R.id.chat_head);
				headView.setVisibility(View.VISIBLE);				
				// The item's summary is passed as the avatar image URL, with me_icon as the
				// fallback image.
				headView.loadUrl(ChatSearchActivity.this, item.getSummary(), R.drawable.me_icon);
				chatName.setText(item.getName());

				BadgeTextView chatBadge = (BadgeTextView)convertView.findViewById(R.id.chat_badge);
				TextView chatMessage = (TextView)convertView.findViewById(R.id.chat_message);
				TextView chatDay = (TextView)convertView.findViewById(R.id.chat_day);

				EMConversation conversation = item.getConversation();				
				if (conversation != null) {
					// A count of 3 shows "3"; a count of zero clears the badge text.
					if (conversation.getUnreadMsgCount() > 0) {
						chatBadge.setText(String.format("%d", conversation.getUnreadMsgCount()));
					} else {
						chatBadge.setText(null);
					}

					EMMessage message = conversation.getLastMessage();
					if (message != null) {
						chatMessage.setText(MessageNotifier.getMessageSummary(message));
						chatDay.setText(TimeFormatter.formatTime(message.getMsgTime()));
					} else {
						chatMessage.setText("");
						chatDay.setText("");
					}
				} else {
					chatBadge.setText(null);
					chatMessage.setText("");
					chatDay.setText("");
				}

				convertView.findViewById(R.id.chat_row).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatSearchActivity.this, ChatRoomActivity.class);
						intent.putExtra("session_id", item.getIndex());
						// A negative position marks the conversation as a system session for the
						// chat room.
						intent.putExtra("is_system", item.getPosition() < 0);
						startActivity(intent);
						// Closing the search screen means that going back from the chat room skips
						// it.
						finish();
					}
					
				});							
			} catch(Exception ex) {
				
			}
			
			return convertView;
		}
		
		/**
		 * A null keyword is searched as "". The list is cleared and refilled under the lock, and
		 * redrawing happens after the lock is released.
		 */
		public void filter(String keywork) {
			synchronized(items) {
				if (keywork == null) {
					keywork = "";
				}
				
				items.clear();
				
				List<ConversationItem> filteredItems = ChatManager.getInstance().getUserConversations().search(keywork);
				items.addAll(filteredItems);			
			}				
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			synchronized(items) {
				return items.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized(items) {
				// Positions outside the list yield null rather than throwing.
				if (position >= 0 && position < items.size()) {
					return items.get(position);
				} else {
					return null;
				}
			}
		}

		@Override
		public long getItemId(int position) {
			synchronized(items) {
				if (position >= 0 && position < items.size()) {
					// The row id is the conversation's index, or 0 for an out-of-range position.
					return items.get(position).getIndex();
				} else {
					return 0;
				}
			}
		}
		
	}
	
}
