/*
 * Adds nothing to PostList and behaves exactly as that type.
 */
package com.cyvavo.lozlife.protocol;

public class UserPostList extends PostList
{

}
