/*
 * Declares no members of its own, so it behaves exactly as CheckIsRegisted.
 */
package com.cyvavo.lozlife.protocol;

public class UserModifyPwd extends CheckIsRegisted
{

}
