/*
 * Implements ViewPropertyAnimatorListener with start and cancel callbacks that do nothing, so
 * subclasses can override only the ones they need.
 */
package dorvafen;

import android.view.View;

public class ViewPropertyAnimatorListenerAdapter implements ViewPropertyAnimatorListener 
{
	@Override
	public void onAnimationCancel(View view) 
	{
		
	}

	@Override
	public void onAnimationEnd(View view) 
	{
		throw null;
	}

	@Override
	public void onAnimationStart(View view) 
	{
		
	}
}
