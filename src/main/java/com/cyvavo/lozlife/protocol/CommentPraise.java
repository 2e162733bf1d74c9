package com.cyvavo.lozlife.protocol;

/**
 * 点评点赞。
 */
public class CommentPraise extends CheckIsRegisted {
}
