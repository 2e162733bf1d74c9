/*
 * Adds no members and extends CheckIsFriend, unlike its CheckIsRegisted siblings.
 */
package com.cyvavo.lozlife.protocol;

public class UploadTopicPic extends CheckIsFriend {

}
