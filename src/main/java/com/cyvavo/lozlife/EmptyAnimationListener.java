/*
 * Implements all three AnimationListener callbacks as no-ops, letting a subclass override only
 * what it needs.
 */
package com.cyvavo.lozlife;

import android.view.animation.Animation;

class EmptyAnimationListener implements Animation.AnimationListener {
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	
}
