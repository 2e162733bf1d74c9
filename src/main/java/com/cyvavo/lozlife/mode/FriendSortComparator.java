/*
 * Orders FriendInfo entries by state rank: Requesting first, then BeReject, then BeRequest, then
 * all other states. Entries with equal ranks compare as 0.
 */
package com.cyvavo.lozlife.mode;

import java.util.Comparator;

public class FriendSortComparator implements Comparator {

	private int new_sort(FriendState state){
		if(state == FriendState.Requesting){
			return 1;
		}
		else if(state == FriendState.BeReject){
			return 2;
		}
		else if(state == FriendState.BeRequest){
			return 3;
		}
		else{
			return 4;
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Elements of any other type throw ClassCastException.
		FriendInfo s1 = (FriendInfo) o1;
		FriendInfo s2 = (FriendInfo) o2;
		return new_sort(s1.getFriendState()) - new_sort(s2.getFriendState());
	}
}
