/*
 * Adds nothing to CheckIsRegisted, so it holds only the Result, Code and Msg envelope and the
 * status set in code.
 */
package com.cyvavo.lozlife.protocol;

public class HttpResult extends CheckIsRegisted {
}
