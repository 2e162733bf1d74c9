/*
 * Adds no members; it uses CheckIsRegisted exactly as inherited.
 */
package com.cyvavo.lozlife.protocol;

public class UserFindPwd extends CheckIsRegisted {

}
