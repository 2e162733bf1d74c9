package com.cyvavo.lozlife.protocol;

/**
 * Adds nothing to TopicList and behaves exactly as that type.
 */
public class UserTopicList extends TopicList
{

}
