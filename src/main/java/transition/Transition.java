package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * R is the resource type. An implementation may decline to animate and report that through the
 * return value.
 */
public interface Transition<R> {
	  /** The interface for the object that we will be using to "transition" the resource into the view.  */
	  public static interface TransitionTarget {
	    public Drawable getDrawable();
	    public void setDrawable(Drawable drawable);
	    /**
	     * Exposes the view for transitions that animate the view itself rather than its drawable.
	     */
	    public View getView();
	  }

	  /**
	   * Performs the transition of the given resource into the target.
	   *
	   * @return true if the Transition actually handled the transition. Otherwise false.
	   */
	  boolean transition(R current, TransitionTarget transitionTarget);
}
