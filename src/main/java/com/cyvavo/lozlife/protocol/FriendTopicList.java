package com.cyvavo.lozlife.protocol;

/**
 * 获取朋友的分享,获取到的信息和TopicList统一。
 * 
 * @类名：FriendTopicList
 */
public class FriendTopicList extends TopicList {
}
