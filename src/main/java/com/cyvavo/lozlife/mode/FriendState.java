package com.cyvavo.lozlife.mode;

/**
 * 好友状态
 */
public enum FriendState
{
	/**
	 * Declaration order is not the wire code. Use FriendInfo.stateToInt and intToState, never
	 * ordinal.
	 */
	None,//无状态
	/**
	 * 黑名单
	 */
	BlackName,
	/**
	 * 被拒绝
	 */
	BeReject,
	/**
	 * 拒绝
	 */
	Reject,
	/**
	 * 请求中
	 */
	Requesting,
	/**
	 * 被请求
	 */
	BeRequest,
	/**
	 * 通过 ,正式的好友
	 */
	Pass

}
