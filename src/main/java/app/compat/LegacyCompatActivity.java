/*
 * Empty activity subclass that takes all its behavior from LegacyActivityBase.
 */
package app.compat;

import activity.LegacyActivityBase;

public class LegacyCompatActivity extends LegacyActivityBase {
}
