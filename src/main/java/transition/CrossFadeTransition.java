package transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Cross-fades from the target's current drawable to the new one. With nothing shown yet, the
 * delegate animates instead.
 */
public class CrossFadeTransition<T extends Drawable> implements Transition<T> {
	  private final Transition<T> delegate;
	  private final int duration;

	  public CrossFadeTransition(Transition<T> delegate, int duration) {
	    this.delegate = delegate;
	    this.duration = duration;
	  }

	@Override
	  public boolean transition(T current, Transition.TransitionTarget transitionTarget) {
	    Drawable previous = transitionTarget.getDrawable();
	    if (previous != null) {
	      TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {previous, current});
	      // Without cross-fade the old layer stays opaque underneath the incoming one.
	      transitionDrawable.setCrossFadeEnabled(true);
	      transitionDrawable.startTransition(duration);
	      transitionTarget.setDrawable(transitionDrawable);
	      return true;
	    } else {
	      delegate.transition(current, transitionTarget);
	      // Reports false even though the delegate ran, and its result is ignored.
	      return false;
	    }
	  }
}
