package com.cyvavo.lozlife.protocol;

/**
 * 删除点评
 * @类名：DelTopicComment
 */
public class DelTopicComment extends CheckIsRegisted {
}
