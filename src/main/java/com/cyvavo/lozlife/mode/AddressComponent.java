package com.cyvavo.lozlife.mode;

/**
 * The address parts of a LocationAndAddress; nothing reads them.
 */
public class AddressComponent {
}
