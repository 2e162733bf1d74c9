/*
 * A Glide animation that cross-fades from whatever drawable the target already shows to the new
 * one, and falls back to a delegate animation when the target is empty.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public class CrossFadeTransition<T extends Drawable> implements GlideAnimation<T> {
	  private final GlideAnimation<T> delegate;
	  private final int duration;

	  public CrossFadeTransition(GlideAnimation<T> delegate, int duration) {
	    this.delegate = delegate;
	    this.duration = duration;
	  }

	@Override
	  public boolean animate(T current, GlideAnimation.ViewAdapter transitionTarget) {
	    Drawable previous = transitionTarget.getCurrentDrawable();
	    if (previous != null) {
	      TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {previous, current});
	      transitionDrawable.setCrossFadeEnabled(true);
	      transitionDrawable.startTransition(duration);
	      transitionTarget.setDrawable(transitionDrawable);
	      return true;
	    } else {
	      // Returning false after the delegate runs lets the target set current itself. Returning
	      // true above tells it the TransitionDrawable is already in place.
	      delegate.animate(current, transitionTarget);
	      return false;
	    }
	  }
}
