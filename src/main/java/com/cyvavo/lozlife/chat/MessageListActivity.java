package com.cyvavo.lozlife.chat;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.easemob.chat.EMMessage;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.views.BadgeRadioButton;

import app.chat.ConversationItem;
import app.chat.MessageCallback;

import app.message.CommentNoticeFragment;
import app.message.MessageNoticeFragment;
import app.message.PostNoticeFragment;
import app.message.SystemNoticeFragment;
import app.message.VideoFragment;

import util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageListActivity extends BaseLaunchCheckActivity implements MessageCallback {
	
	private BadgeRadioButton topicButton;
	private BadgeRadioButton ideasButton;
	private BadgeRadioButton videoButton;
	private BadgeRadioButton followButton;
	private BadgeRadioButton systemButton;		
	
	private GestureDetector gestureDetector;
	private FragmentManager fragmentManager = null;
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	private RadioGroup channelGroup = null;
	private int currentPage = R.id.page_topic;	
	private boolean focusHandled = false;
	
	private void clearBadge(int id) {
		BadgeRadioButton button = null;
		if (id == R.id.page_topic) {
			button = this.topicButton;
		} else if (id == R.id.page_ideas) {
			button = this.ideasButton;
		} else if (id == R.id.page_video) {
			button = this.videoButton;
		} else if (id == R.id.page_follow) {
			button = this.followButton;
		} else if (id == R.id.page_system) {
			button = this.systemButton;
		} else {
			return;
		}
		
		button.setBadgeNumber(-1);
	}
	
	private void styleBadge(BadgeRadioButton button) {		
		button.setBadgeTextSize(16f);
		button.setBadgeHorizontalPadding(10);
		button.setBadgeVerticalPadding(10);
		button.setBadgeColor(Color.rgb(0xFF, 0x8D, 0x8D));
	}
	
	@Override
	public void onMessageArrived(EMMessage message) {
		try {
			int type = ConversationItem.getIntAttribute(message, "attr3", -1);
			BadgeRadioButton button = null;			
			switch(type) {
			case 1:
				button = this.topicButton;
				break;
			case 2:
				button = this.ideasButton;
				break;
			case 3:
				button = this.videoButton;
				break;
			case 4:
				button = this.followButton;
				break;
			case 5:
				button = this.systemButton;				
				break;
			default:
				return;
			}
			
			updateBadge(button, type);
		} catch(Exception ex) {
			
		}		
	}

	@Override
	public void onMessageSent(EMMessage message) {
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.gestureDetector.onTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
	
    @Override
	public long getSyncTime() {
		return 0;
	}
    
	public boolean selectNextPage() {
		int nextPageId = 0;
		
		if (this.currentPage == R.id.page_topic) {
			nextPageId = R.id.page_ideas;
		} else if (this.currentPage == R.id.page_ideas) {
			nextPageId = R.id.page_video;
		} else if (this.currentPage == R.id.page_video) {
			nextPageId = R.id.page_follow;
		} else if (this.currentPage == R.id.page_follow) {
			nextPageId = R.id.page_system;
		}

		if (nextPageId > 0) {
			this.channelGroup.check(nextPageId);
			return true;
		} else {
			return false;
		}
	}
	
    public boolean selectPreviousPage() {
       	int previousPageId = 0;
		
        if (this.currentPage == R.id.page_system) {
        	previousPageId = R.id.page_follow;
		} else if (this.currentPage == R.id.page_follow) {
			previousPageId = R.id.page_video;
		} else if (this.currentPage == R.id.page_video) {
			previousPageId = R.id.page_ideas;
		} else if (this.currentPage == R.id.page_ideas) {
			previousPageId = R.id.page_topic;
		}

		if (previousPageId > 0) {
			this.channelGroup.check(previousPageId);
			return true;
		} else {
			return false;
		}
    }

    public int updateBadge(BadgeRadioButton button, int messageType) {
 		int unreadCount = ChatManager.getInstance().getSystemConversations().countUnread(messageType);
		if (unreadCount <= 0) {
			button.setBadgeNumber(-1);
		} else {
			button.setBadgeNumber(unreadCount);
		}
		
		return unreadCount;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		ChatManager.getInstance().setCallback(this);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		this.fragmentManager = getFragmentManager();
		this.channelGroup = (RadioGroup)findViewById(R.id.page_channel);
		this.channelGroup.clearCheck();
		this.channelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		        Fragment fragment = null;					
				if (MessageListActivity.this.fragments.containsKey(checkedId)) {
					fragment = MessageListActivity.this.fragments.get(checkedId);
				} else {					
					if (checkedId == R.id.page_topic) {
						fragment = new PostNoticeFragment(MessageListActivity.this, MessageListActivity.this); 
						MessageListActivity.this.fragments.put(checkedId, fragment);
					} else if (checkedId == R.id.page_ideas) {
						fragment = new CommentNoticeFragment(MessageListActivity.this, MessageListActivity.this); 
						MessageListActivity.this.fragments.put(checkedId, fragment);
					} else if (checkedId == R.id.page_video) {
						fragment = new VideoFragment(MessageListActivity.this, MessageListActivity.this); 
						MessageListActivity.this.fragments.put(checkedId, fragment);
					} else if (checkedId == R.id.page_follow) {
						fragment = new SystemNoticeFragment(MessageListActivity.this, MessageListActivity.this); 
						MessageListActivity.this.fragments.put(checkedId, fragment);
					} else if (checkedId == R.id.page_system) {
						fragment = new MessageNoticeFragment(MessageListActivity.this, MessageListActivity.this); 
						MessageListActivity.this.fragments.put(checkedId, fragment);
					}				
				}
				
				if (fragment != null) {				
					FragmentTransaction transaction = MessageListActivity.this.fragmentManager.beginTransaction();
					transaction.replace(R.id.fragment_container, fragment).commit();
				}
				
				MessageListActivity.this.currentPage = checkedId;
				MessageListActivity.this.clearBadge(checkedId);
			}
			
		});
		
		// Horizontal flings switch between the pages
		this.gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
				private float swipeDistance = DensityUtils.dpToPx(MessageListActivity.this, 32);
				private float swipeTolerance = DensityUtils.dpToPx(MessageListActivity.this, 16);
				
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
	
				@Override
				public void onShowPress(MotionEvent e) {
				}
	
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
	
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					return false;
				}
	
				@Override
				public void onLongPress(MotionEvent e) {
				}
	
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					try {
						if (e1.getX() - e2.getX() > this.swipeDistance) {
							if (Math.abs(e1.getY() - e2.getY()) > this.swipeTolerance) {
								return false;
							}
		
					        if (MessageListActivity.this.selectNextPage()) {
					        	return true;
					        } else {
					        	return false;
					        }
				        } else if (e2.getX() - e1.getX() > this.swipeDistance) {
							if (Math.abs(e1.getY() - e2.getY()) > this.swipeTolerance) {
								return false;
							}
		
				            if (MessageListActivity.this.selectPreviousPage()) {
				            	return true;
				            }
				        }
					} catch(Exception ex) {
						
					}
			        
			        return false;
				}
			});

		this.topicButton = (BadgeRadioButton)findViewById(R.id.page_topic);
		styleBadge(this.topicButton);
		this.ideasButton = (BadgeRadioButton)findViewById(R.id.page_ideas);
		styleBadge(this.ideasButton);
		this.videoButton = (BadgeRadioButton)findViewById(R.id.page_video);
		styleBadge(this.videoButton);
		this.followButton = (BadgeRadioButton)findViewById(R.id.page_follow);
		styleBadge(this.followButton);
		this.systemButton = (BadgeRadioButton)findViewById(R.id.page_system);
		styleBadge(this.systemButton);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		try {
	        int unreadCount = 0;
	        unreadCount += updateBadge(this.topicButton, 1);
	        unreadCount += updateBadge(this.ideasButton, 2);
	        unreadCount += updateBadge(this.videoButton, 3);
	        unreadCount += updateBadge(this.followButton, 4);
	        unreadCount += updateBadge(this.systemButton, 5);
			
	        if (unreadCount <= 0) {
	        	ChatManager.getInstance().getSystemConversations().markOtherRead();
	        }
		} catch(Exception ex) {
		}	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			if (ChatManager.getInstance().getSystemConversations().getUnreadCount() <= 0) {
				ChatManager.getInstance().getSystemConversations().markOtherRead();
			} else {
				ChatManager.getInstance().getSystemConversations().markAllRead();
			}
		} catch(Exception ex) {}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Select the initial page once, after the window first gains focus
		if (hasFocus) {
			if (this.focusHandled == false) {
				this.channelGroup.postDelayed(new Runnable() {

					@Override
					public void run() {
						MessageListActivity.this.channelGroup.check(MessageListActivity.this.currentPage);					
					}
					
				}, 500);
				
				this.focusHandled = true;
			}
		}
	}
	
}
