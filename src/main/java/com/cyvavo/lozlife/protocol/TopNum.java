package com.cyvavo.lozlife.protocol;

/**
 * One entry of GetTopNum's Tops array; nothing reads its fields.
 */
public class TopNum {
}
