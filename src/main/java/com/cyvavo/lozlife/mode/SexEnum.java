/*
 * Three sex values; ordinals run Other 0, Man 1, Woman 2.
 */
package com.cyvavo.lozlife.mode;

public enum SexEnum
{
	Other, Man, Woman
}
