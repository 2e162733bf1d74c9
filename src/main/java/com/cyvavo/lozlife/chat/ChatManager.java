/*
 * Keeps the chat SDK's conversations as two lists that are locked per call: system conversations
 * (negative ids) and user conversations (positive ids). loadConversations reads every SDK
 * conversation, sorts each into one list by the id that parseUserId takes from its user name, and
 * fills in user names and face URLs from a user-info request. init must succeed before the SDK is
 * used; it runs only in the process whose name equals the package name. The singleton also holds
 * the MessageNotifier and the MessageCallback that other code reads back.
 */
package com.cyvavo.lozlife.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import app.chat.ConversationComparator;
import app.chat.ConversationItem;
import app.chat.MessageCallback;
import app.chat.MessageNotifier;

public class ChatManager {

	/**
	 * Every method locks the inner list, so callers on different threads never walk it while it is
	 * changed; a single call is atomic, but a sequence such as clear then addAll is not.
	 */
	public class ConversationList {
		private List<ConversationItem> conversations = new ArrayList<ConversationItem>();

		/**
		 * Exceptions from one item are swallowed so the rest are still reset.
		 */
		public void markAllRead() {
			synchronized (conversations) {
				for(ConversationItem c : conversations) {
					try{
						c.resetUnread();
					} catch(Exception e) {}
				}
			}
		}

		public void addAll(List<ConversationItem> items) {
			synchronized(conversations) {
				conversations.addAll(items);
			}
		}

		public void add(ConversationItem item) {
			synchronized (conversations) {
				conversations.add(item);
			}
		}

		public void clear() {
			synchronized (conversations) {
				conversations.clear();
			}
		}

		/**
		 * Out-of-range indexes give null instead of throwing, e.g. get(5) on a list of 5 items.
		 */
		public ConversationItem get(int idx) {
			synchronized (conversations) {
				if(idx<0 || idx>=conversations.size())
					return null;
				return conversations.get(idx);
			}
		}

		/**
		 * Sums unread counts for types 1 through 5 only; other types are not counted here.
		 */
		public int totalUnread() {
			synchronized (conversations) {
				int cnt = 0;
				for(ConversationItem c : conversations) {
					try{
						cnt += c.countUnread(1);
						cnt += c.countUnread(2);
						cnt += c.countUnread(3);
						cnt += c.countUnread(4);
						cnt += c.countUnread(5);
					} catch(Exception e) {}
				}
				return cnt;
			}
		}

		public int countUnread(int type) {
			synchronized(conversations) {
				int cnt = 0;
				for(ConversationItem c : conversations) {
					try{
						cnt += c.countUnread(type);
					} catch(Exception e) {}
				}
				return cnt;
			}
		}

		/**
		 * Linear scan on getIndex; with duplicate ids the first match wins.
		 */
		public ConversationItem findById(long id) {
			synchronized (conversations) {
				for(ConversationItem c : conversations) {
					if(c.getIndex() == id)
						return c;
				}
				return null;
			}
		}

		public int getUnreadCount() {
			synchronized (conversations) {
				int cnt = 0;
				for(ConversationItem c : conversations) {
					try{
						cnt += c.getUnreadCount();
					} catch(Exception e) {}
				}
				return cnt;
			}
		}

		public boolean contains(long id) {
			synchronized (conversations) {
				for(ConversationItem c : conversations) {
					if(c.getIndex() == id)
						return true;
				}
				return false;
			}
		}

		/**
		 * Deletes the conversation from the SDK first, then drops the item; returns false without
		 * touching the SDK when no item has this id.
		 */
		public boolean remove(long id) {
			synchronized (conversations) {
				ConversationItem conv = null;
				for(ConversationItem c : conversations) {
					if(c.getIndex() == id) {
						conv = c;
						break;
					}
				}				
				if(conv != null) {
					EMConversation fec;
					fec = conv.getConversation();
					EMChatManager.getInstance().deleteConversation(fec.getUserName(), fec.isGroup(), true);
					conversations.remove(conv);
					return true;
				}
				return false;
			}
		}

		/**
		 * Substring match on the display name, e.g. "138" matches "13800"; a null or empty query
		 * gives an empty list rather than all items.
		 */
		public List<ConversationItem> search(String phone) {
			synchronized (conversations) {
				List<ConversationItem> result = new ArrayList<ConversationItem>();
				if(phone == null || phone.length() <= 0)
					return result;
				for(ConversationItem c : conversations) {
					if(c.getName() != null && c.getName().indexOf(phone) != -1)
						result.add(c);
				}
				return result;
			}
		}

		public void markReadByType(int type) {
			synchronized (conversations) {
				for(ConversationItem c : conversations) {
					try{
						c.markReadByType(type);
					} catch(Exception ex) {
						ex.getMessage();
					}
				}
			}
		}

		public void markOtherRead() {
			synchronized (conversations) {
				for(ConversationItem c : conversations) {
					try{
						c.markOtherRead();
					} catch (Exception ex) {
						ex.getMessage();
					}
				}				
			}
		}

		public int size() {
			synchronized (conversations) {
				return conversations.size();
			}
		}

		public void sort() {
			synchronized (conversations) {
				Collections.sort(conversations, new ConversationComparator());
			}
		}
	}

	private static ChatManager instance;
	private ConversationList userConversations;
	private ConversationList systemConversations;
	
	private MessageNotifier helper = null;
	private MessageCallback callback;
	
	private boolean initialized = false;
	
	/**
	 * Any index other than -1 or -2 is stored as -3 with the unknown-source label, so the caller's
	 * id is not kept for it.
	 */
	public static ConversationItem buildConversationInfo(int index, EMConversation conv) {			
		if(index == -2) {
			return new ConversationItem(-2, "系统消息", "", conv);
		} else if(index == -1) {
			return new ConversationItem(-1, "示例官方", "", conv);
		} else {
			return new ConversationItem(-3, "未知来源", "", conv);
		}
	}

	private ChatManager() {
		userConversations = new ConversationList();
		systemConversations = new ConversationList();
		helper = new MessageNotifier();		
	}
	
	// lozchat_fsysid_xxxxxxx 用户
	// system_reply 系统
	public static int parseUserId(String fs) {
		try{
			// Results: "system_reply" gives -2 and "system_admin" gives -1, both ignoring case.
			// "lozchat_fsysid_42" gives 42. A remainder that is not an integer makes parseInt
			// throw, which is caught and returns 0.
			if(fs == null && fs.length()<=0)
				return 0;
			if("system_reply".equalsIgnoreCase(fs))
				return -2;
			if("system_admin".equalsIgnoreCase(fs))
				return -1;
			if(fs.toLowerCase().indexOf("lozchat_fsysid_") != -1) {
				return Integer.parseInt(fs.toLowerCase().replace("lozchat_fsysid_", ""));
			}
		} catch(Exception ex){}
		return 0;
	}
	
	public static ChatManager getInstance()
	{
		if(instance == null)
			instance = new ChatManager();
		return instance;
	}
	
	/**
	 * Inverse of parseUserId for user ids: 42 gives "lozchat_fsysid_42".
	 */
	public static String buildUserName(long value) {
		return String.format("lozchat_fsysid_%d", value);
	}
	
	/**
	 * Returns the name of the running process with this pid. If getApplicationInfo throws because
	 * that name is not an installed package (such as a "pkg:service" sub-process), the exception
	 * is caught and the loop continues, so the result is null.
	 */
	private String findProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iter = apps.iterator();
		PackageManager pm = context.getPackageManager();
		while (iter.hasNext()) {
			ActivityManager.RunningAppProcessInfo p = iter.next();
			try{
				if(p.pid != pid) 
					continue;
				
				ApplicationInfo ai = pm.getApplicationInfo(p.processName, PackageManager.GET_META_DATA);
				pm.getApplicationLabel(ai);
				return p.processName;
			} catch(Exception ex){}
		}		
		return null;
	}
	
	
	/**
	 * The int uid widens to long for the list lookups; both lists are checked.
	 */
	public boolean hasConversation(int uid) {
		synchronized (this) {
			return userConversations.contains(uid) || systemConversations.contains(uid);
		}
	}

	public ConversationList getUserConversations() {
		return userConversations;
	}

	public ConversationList getSystemConversations() {
		return systemConversations;
	}

	public MessageNotifier getHelper() {
		return helper;
	}	
	
	public MessageCallback getCallback() {
		return callback;
	}

	public boolean loadConversations() {
		try{
			synchronized (this) {
				// Results go into temporary lists first, so the shared lists are only cleared once
				// parsing is done.
				Hashtable<String, EMConversation> convs = EMChatManager.getInstance().getAllConversations();		
				List<ConversationItem> tSystem = new ArrayList<ConversationItem>();
				List<ConversationItem> tUsers = new ArrayList<ConversationItem>();
				List<String> tUserIds = new ArrayList<String>();
				for(EMConversation conv : convs.values()){
					try{
						int index = parseUserId(conv.getUserName());
						// Id 0, which covers unparseable names, is skipped entirely.
						if(index < 0) {
							tSystem.add(buildConversationInfo(index, conv));
						} else if(index > 0){
							tUsers.add(new ConversationItem(index, "陌生人", "", conv));
							tUserIds.add(String.valueOf(index));
						} else {
							continue;
						}
					} catch(Exception ex) {
					}
				} 
				// The system list is replaced before the user-info request, so a later exception
				// still leaves it updated while the user list keeps its old content.
				systemConversations.clear();
				systemConversations.addAll(tSystem);
				systemConversations.sort();
				
				//获取会话对方的用户信息
				UserList t = ProtocolManager.Ins().getUserInfo(DataManager.Ins().getUserInfo().getUserId(), tUserIds);
				//根据接口数据更新列表
				if(t.isResult()) {
					// Matches each item to the returned user by id; items with no match, or every
					// item when the request fails, keep the placeholder name and an empty summary.
					for(ConversationItem ci : tUsers) {
						for(int i=0; i<t.getUsers().length; ++i) {
							UserInfo u = t.getUsers()[i];
							if(ci.getIndex() == u.getUserId()) {
								ci.setName(u.getNickName());
								ci.setSummary(u.getFaceUrl());
								break;
							}
						}
					}
				}
				
				userConversations.clear();
				userConversations.addAll(tUsers);
				userConversations.sort();
				return true;
			}
		} catch(Exception ex) {
			return false;
		}
	}
		

	/**
	 * Safe to call repeatedly: after the first success it returns true at once. It returns false,
	 * without touching the SDK, in any process other than the app's main one.
	 */
	public synchronized boolean init(Context context) {
		if(initialized)
			return true;
		String processAppName = findProcessName(context, android.os.Process.myPid());
		//如果查到的process name不是app的process name就立即返回
		if (processAppName == null ||!processAppName.equalsIgnoreCase(context.getPackageName())) {
			return false;
		}
		
		//初始化
		EMChat.getInstance().init(context);		
		EMChat.getInstance().setDebugMode(true);
		
		// Invitations are not auto-accepted, the roster is used, read and delivery acks are off,
		// and 10 messages are loaded per conversation.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setAcceptInvitationAlways(false);
		options.setUseRoster(true);
		options.setRequireAck(false);
		options.setRequireDeliveryAck(false);
		options.setNumberOfMessagesLoaded(10);

		// Attaching the notifier comes after SDK init and options, so it sees a configured SDK.
		helper.attach(context);

		initialized = true;
		return true;
	}

	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}
}
