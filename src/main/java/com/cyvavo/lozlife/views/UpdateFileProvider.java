/*
 * Empty FileProvider subclass that inherits all content-URI file sharing unchanged.
 */
package com.cyvavo.lozlife.views;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
