/*
 * A list of GroupInfo entries looked up by group id, with each access synchronized on the list
 * itself.
 */
package com.cyvavo.lozlife.mode;

import java.util.ArrayList;
import java.util.List;

public class GroupArray {
	/**
	 * 群列表
	 */
	private List<GroupInfo>	mGroups	= new ArrayList<GroupInfo>();

	/**
	 * Returns false without adding when an entry with the same group id already exists.
	 */
	public boolean Add(GroupInfo item){
		if(getGroupById(item.groupId) == null){
			synchronized (mGroups) {
				mGroups.add(item);
			}
			return true;
		}

		return false;
	}

	public void clear(){
		synchronized (mGroups) {
			mGroups.clear();
		}
	}

	public GroupInfo getGroupById(String  groupId){
		synchronized (mGroups) {
			for (GroupInfo item : mGroups) {
				if(groupId.equals(item.getGroupId())){
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<GroupInfo> getmGroups() {
		return mGroups;
	}

	/**
	 * A null or empty array leaves the current list untouched rather than clearing it.
	 */
	public void initGroups(GroupInfo[] arr){
		if(arr == null || arr.length <= 0){
			return;
		}
		synchronized (mGroups) {
			mGroups.clear();
			for (GroupInfo item : arr) {
				mGroups.add(item);
			}
		}
	}
}
