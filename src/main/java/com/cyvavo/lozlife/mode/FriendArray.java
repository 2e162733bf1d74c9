package com.cyvavo.lozlife.mode;

import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the friend list, its grouping by first letter for display, and the unread counters.
 */
public class FriendArray
{

	/**
	 * 好友列表
	 */
	private List<FriendInfo> mFriends = new ArrayList<FriendInfo>();

	/**
	 * IM消息列表，键为好友IM ID
	 */
	private Map<String, Integer> mIMList = new HashMap<String, Integer>();

	/**
	 * 系统回复的数量
	 */
	private int mSystemReply = 0;

	/**
	 * 好友分组显示字母
	 */
	private List<String> mKeys = new ArrayList<String>();

	/**
	 * 分组列表，键为显示字母，值为好友列表
	 */
	private Map<String, List<FriendInfo>> mValues = new HashMap<String, List<FriendInfo>>();

	/**
	 * Returns the first pinyin letter for a Chinese leading token, the letter itself for an ASCII
	 * letter, and '#' otherwise. The result may be lowercase, so callers uppercase it. A null name
	 * throws at trim.
	 */
	public static char getFirstPinYin(String inpStr)
	{
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(inpStr.trim());
		if (tokens != null && tokens.size() > 0 && tokens.get(0).type == HanziToPinyin.Token.PINYIN)
		{
			HanziToPinyin.Token token = tokens.get(0);
			return token.target.charAt(0);
		}
		else
		{
			char firstChar = inpStr.charAt(0);
			if (firstChar >= 'A' && firstChar <= 'Z' || firstChar >= 'a' && firstChar <= 'z')
			{
				return firstChar;
			}
		}
		return '#'; // 未知权重区域
	}

	/**
	 * 分组
	 * 
	 * @param arr 数组
	 */
	private void grouping(FriendInfo[] arr)
	{
		mKeys.clear();
		mValues.clear();
		List<FriendInfo> list;
		String key;
		for (FriendInfo item : arr)
		{
			// An exception here, such as one from a bad name, skips the friend. It then stays in
			// mFriends but appears in no group.
			try
			{
				if (item.getFriendState() != FriendState.Pass)
				{
					key = "新朋友";
				}
				else
				{
					key = String.format("%c", getFirstPinYin(item.getFriendName())).toUpperCase(Locale.ROOT);
				}
				if (!mValues.containsKey(key))
				{
					mKeys.add(key);
					list = new ArrayList<FriendInfo>();
					mValues.put(key, list);
				}
				else
				{
					list = mValues.get(key);
				}
				list.add(item);
			} catch (Exception ex)
			{
				ex.getMessage();
			}
		}

		// "新朋友" always sorts first and the rest use String order. '#' sorts before 'A', so unknown
		// initials come ahead of letters.
		Collections.sort(mKeys, new Comparator<String>()
		{
			@Override
			public int compare(String s1, String s2)
			{
				if ("新朋友".equals(s1))
				{
					return -1;
				}
				if ("新朋友".equals(s2))
				{
					return 1;
				}
				return s1.compareTo(s2);
			}
		});
	}

	/**
	 * 添加好友
	 */
	public boolean appendFriend(FriendInfo item)
	{
		// A duplicate id is rejected with false and the list is left unchanged.
		if (getFriendById(item.getFriendId()) != null)
		{
			return false;
		}
		synchronized (mFriends)
		{
			mFriends.add(item);
			// Collections.sort is stable, so friends with the same rank keep their insertion
			// order.
			Collections.sort(mFriends, new FriendSortComparator());
			// 分组
			grouping(mFriends.toArray(new FriendInfo[mFriends.size()]));
		}
		return true;
	}

	/**
	 * 更改好友状态
	 */
	public boolean changeFreindState(int friendId, FriendState state, String message)
	{
		FriendInfo info = getFriendById(friendId);
		if (info == null)
		{
			return false;
		}
		// Groups are not rebuilt here, so the friend stays under its old key until the next
		// grouping.
		info.setFriendState(FriendInfo.stateToInt(state));
		info.setFriendAddMessage(message);
		return true;
	}

	/**
	 * 获取未读消息数量
	 */
	public int getAllNumber()
	{
		// Counts friends with unread messages, not individual messages, plus system replies.
		return getNumber() + getSystemReply();
	}

	/**
	 * 获取好友对象
	 */
	public FriendInfo getFriendById(long freindId)
	{
		synchronized (mFriends)
		{
			for (FriendInfo item : mFriends)
			{
				if (item.getFriendId() == freindId)
				{
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 获取好友列表
	 * 
	 * @return the mFriends
	 */
	public List<FriendInfo> getFriendList()
	{
		// Returns the live list, not a copy. The methods here lock on it while reading or changing
		// it.
		return mFriends;
	}

	/**
	 * the mKeys
	 */
	public List<String> getKeys()
	{
		return mKeys;
	}

	/**
	 * 好友有未读消息的数量（好友个数）
	 */
	public int getNumber()
	{
		synchronized (mIMList)
		{
			return mIMList.size();
		}
	}

	/**
	 * 获取系统消息数量
	 */
	public int getSystemReply()
	{
		return mSystemReply;
	}

	/**
	 * the mValues
	 */
	public Map<String, List<FriendInfo>> getValues()
	{
		return mValues;
	}

	/**
	 * 添加未读消息
	 * 
	 * @return 始终为 false
	 */
	public boolean increase(String userId)
	{
		synchronized (mIMList)
		{
			// Records only that a user has unread messages, so repeat calls for the same user
			// leave the count unchanged.
			if (!mIMList.containsKey(userId))
			{
				mIMList.put(userId, 1);
			}
			return false;
		}
	}

	/**
	 * 添加系统回复消息
	 */
	public synchronized void increaseSystemReply()
	{
		mSystemReply++;
	}

	/**
	 * 用好友列表初始化
	 */
	public void initFriends(FriendInfo[] arr)
	{
		// A null or empty array leaves the current list untouched, so this cannot be used to clear
		// it.
		if (arr == null || arr.length <= 0)
		{
			return;
		}
		synchronized (mFriends)
		{
			mFriends.clear();
			for (FriendInfo item : arr)
			{
				mFriends.add(item);
			}
			// The grouping below is built from arr in its given order, not from this sorted list.
			Collections.sort(mFriends, new FriendSortComparator());
			// 分组
			grouping(arr);
		}
	}

	/**
	 * 是否是好友
	 */
	public boolean isFriend(int freindId)
	{
		synchronized (mFriends)
		{
			for (FriendInfo item : mFriends)
			{
				// Only friends in the Pass state count. Pending or rejected entries with this id
				// return false.
				if (item.getFriendId() == freindId && item.getFriendState() == FriendState.Pass)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 删除好友
	 */
	public void removeFriend(FriendInfo item)
	{
		try
		{
			synchronized (mFriends)
			{
				// FriendInfo does not override equals, so only the same instance is removed. A
				// copy with the same id stays in the list.
				mFriends.remove(item);
				// 分组
				grouping(mFriends.toArray(new FriendInfo[mFriends.size()]));
			}
		} catch (Exception ex)
		{

		}
	}

	/**
	 * 清空IM消息
	 */
	public void reset()
	{
		synchronized (mIMList)
		{
			mIMList.clear();
		}
	}

	/**
	 * 清空系统回复消息
	 */
	public synchronized void resetSystemReply()
	{
		mSystemReply = 0;
	}
}
