/*
 * Empty fragment subclass that takes all its behavior from LegacyFragmentBase.
 */
package app.compat;

import fragment.LegacyFragmentBase;

public class LegacyCompatFragment extends LegacyFragmentBase {
}
