/*
 * Hosts four tab fragments in R.id.main_content, switched by selectTab. A publish button in the
 * tab bar opens one of six publishing screens. Chat events are passed on the UI thread to
 * ChatManager's callback and helper, and each one refreshes the unread badge. Horizontal flings go
 * first to the current tab and otherwise move to the neighbouring tab, and activity results go to
 * the current tab.
 */
package com.cyvavo.lozlife;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.friends.PublishedActivity;
import com.cyvavo.lozlife.friends.PublishedLifeActivity;
import com.cyvavo.lozlife.friends.PublishedLinkActivity;
import com.cyvavo.lozlife.friends.PublishedTextActivity;
import com.cyvavo.lozlife.ideas.IdeasEditActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.video.LozVideoRecordActivity;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import app.chat.LoginGateFragment;
import app.chat.MessageCallback;
import app.circle.adapter.TabAddIconView;
import app.circle.adapter.TabIconView;
import app.fragments.LoginHostFragment;
import base.BaseFragment;

/**
 * The tab host: home, follow, the centre "+" (publishing), messages and me. Only one of the
 * messages and me tabs is attached at a time, since both put their page into R.id.empty_view.
 * A tab left is detached, not removed, so it keeps its child fragments and state.
 */
public class MainActivity extends BaseFragmentActivity {
	/**
	 * Indexed by the publish_items choice and kept in step with PUBLISH_CODES, so publish_items
	 * must list no more than these six, in this order.
	 */
	private static final Class<?>[] PUBLISH_SCREENS = {PublishedActivity.class, PublishedLifeActivity.class,
			PublishedTextActivity.class, PublishedLinkActivity.class, IdeasEditActivity.class, LozVideoRecordActivity.class};
	/** The request codes after which the home pages reload: 110/130/131 new posts, 135 life. */
	private static final int[] PUBLISH_CODES = {110, 135, 130, 131, 0, 0};

	/**
	 * Built once per activity. The same instances are detached and attached again, so each keeps
	 * its state across switches.
	 */
	private final BaseFragment[] tabs = {new HomeFragment(), new FollowFragment(), new LoginGateFragment(), new LoginHostFragment()};
	private final TabIconView[] tabViews = new TabIconView[tabs.length];
	/**
	 * Stays -1 until onCreate selects tab 0, so the first selectTab has nothing to detach.
	 */
	private int current = -1;
	private GestureDetector gestureDetector;

	private final EMEventListener messageListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			final EMMessage message = (EMMessage) event.getData();
			// A sender id of 0 skips the conversation check below.
			final int id = ChatManager.parseUserId(message.getFrom());
			// A sender with no conversation yet makes the conversations reload before the message
			// is handled, so its chat can be found.
			if (id != 0 && !ChatManager.getInstance().hasConversation(id)) {
				ChatManager.getInstance().loadConversations();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onMessage(message, id);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LinearLayout bar = (LinearLayout) findViewById(R.id.main_tabs);
		String[] titles = getResources().getStringArray(R.array.main_tab_titles);
		Drawable normal = getResources().getDrawable(R.drawable.tab_normal);
		Drawable selected = getResources().getDrawable(R.drawable.tab_selected);
		for (int i = 0; i < tabs.length; i++) {
			// The "+" button goes before the third tab, so the bar reads tab 0, tab 1, +, tab 2,
			// tab 3; the button is not part of tabViews.
			if (i == 2) {
				TabAddIconView add = new TabAddIconView(this);
				add.setId(R.id.main_tab_add);
				add.setOnClickListener(v -> showPublishMenu());
				bar.addView(add, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			final int index = i;
			tabViews[i] = new TabIconView(this, titles[i], normal, selected);
			tabViews[i].setOnClickListener(v -> selectTab(index));
			bar.addView(tabViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Only clearly horizontal flings count: vx -1200 with vy 500 is taken, since 1200
				// > 1000, while vx -900 with vy 500 is not.
				if (Math.abs(vx) <= Math.abs(vy) * 2) {
					return false;
				}
				if (vx < 0) {
					// A leftward fling first goes to the current fragment's selectPrevTab, and
					// only if that returns false does the tab to the right open. The rightward
					// case works the same way with selectNextTab.
					if (!tabs[current].selectPrevTab() && current < tabs.length - 1) selectTab(current + 1);
				} else if (!tabs[current].selectNextTab() && current > 0) {
					selectTab(current - 1);
				}
				return true;
			}
		});
		// Registered here and unregistered in onDestroy, so it lasts as long as the activity.
		EMChatManager.getInstance().registerEventListener(messageListener);
		selectTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateChatBadge();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(messageListener);
		super.onDestroy();
	}

	public void selectTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Detaching rather than removing keeps the fragment in the manager, so on the next visit
		// isDetached leads to attach instead of adding a second copy.
		if (current >= 0) transaction.detach(tabs[current]);
		if (tabs[index].isDetached()) transaction.attach(tabs[index]);
		else transaction.add(R.id.main_content, tabs[index]);
		current = index;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setChecked(i == index, i == index);
		}
		// Runs the transaction at once, so the tab is in place when selectTab returns, and it does
		// not throw when state has already been saved.
		transaction.commitNowAllowingStateLoss();
	}

	private void showPublishMenu() {
		// A user who is not logged in gets LoginActivity under request code 111 instead of the
		// menu.
		if (!DataManager.Ins().isLogin()) {
			startActivityForResult(new Intent(this, LoginActivity.class), 111);
			return;
		}
		new AlertDialog.Builder(this).setItems(R.array.publish_items, (dialog, which) ->
				startActivityForResult(new Intent(this, PUBLISH_SCREENS[which]), PUBLISH_CODES[which])).show();
	}

	/** Shows the unread count of ChatManager's conversations on the messages tab. */
	public void updateChatBadge() {
		int unread = ChatManager.getInstance().getUserConversations().getUnreadCount()
				+ ChatManager.getInstance().getSystemConversations().getUnreadCount();
		// The badge goes on tabViews[2], the third tab, and an empty string means no unread
		// messages.
		tabViews[2].setBadgeValue(unread > 0 ? String.valueOf(unread) : "");
	}

	/** System notices (negative ids) arrive as such; a user's message goes to the screen showing its chat. */
	private void onMessage(EMMessage message, int id) {
		MessageCallback callback = ChatManager.getInstance().getCallback();
		if (callback != null) {
			// Negative ids go to onMessageArrived. Other ids go to onMessageSent only when the
			// callback's getSyncTime is zero or less or equals the sender id. Every message still
			// reaches the helper and updates the badge.
			if (id < 0) {
				callback.onMessageArrived(message);
			} else if (callback.getSyncTime() <= 0 || callback.getSyncTime() == id) {
				callback.onMessageSent(message);
			}
		}
		ChatManager.getInstance().getHelper().onMessageReceived(message, message.getFrom());
		updateChatBadge();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before the children do but never consumes it.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment tab = tabs[current];
		// Only the current tab receives results, and only while it is added.
		if (tab.isAdded()) {
			tab.onActivityResult(requestCode, resultCode, data);
		}
	}
}
