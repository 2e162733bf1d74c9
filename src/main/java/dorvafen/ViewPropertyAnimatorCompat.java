/*
 * Chainable wrapper that forwards each property call to the view's own ViewPropertyAnimator and
 * returns itself. It holds the view only weakly. setListener installs a listener directly from API
 * 16 on. Below 16 it stores the caller's listener as a view tag and installs a ListenerWrapper,
 * which reads that tag back on each event, runs the one-shot start and end actions and handles the
 * layer switch. The update listener is wired only from API 19, and a call on older versions has no
 * effect.
 */
package dorvafen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * Wraps a view's ViewPropertyAnimator. Methods do nothing once the view has been collected, and
 * getDuration then returns 0.
 */
public final class ViewPropertyAnimatorCompat
{
	private WeakReference<View> viewRef;
	
	ViewPropertyAnimatorCompat(View view)
	{
		viewRef = new WeakReference<View>(view);
	}
	
	Runnable startAction = null;
	Runnable endAction = null;
	/**
	 * -1 means no layer change. From 0 up, the wrapper puts the view on a hardware layer at start,
	 * and at end restores this value and resets it to -1.
	 */
	int layerType = -1;
	
	/**
	 * Installed only below API 16. It adds the action, layer and once-per-start handling around
	 * the listener stored in the view tag.
	 */
	static class ListenerWrapper implements ViewPropertyAnimatorListener
	{
		/**
		 * Cleared at each start and set after the first end dispatch. For example: start, then end
		 * runs the actions and the listener, and a second end before the next start is ignored.
		 * From API 16 on, the check passes every time.
		 */
		boolean animatorStarted;
		ViewPropertyAnimatorCompat compat;
		
		ListenerWrapper(ViewPropertyAnimatorCompat c)
		{
			compat = c;
		}
		
		@Override
		public void onAnimationCancel(View view) 
		{
			// This must be the same tag key that setListener stores the listener under.
			Object listenerTag = view.getTag(2113929216);
			
			ViewPropertyAnimatorListener listener = null;
			
			if(listenerTag instanceof ViewPropertyAnimatorListener)
			{
				listener = (ViewPropertyAnimatorListener)listenerTag;
			}
			
			if(listener != null)
			{
	            listener.onAnimationCancel(view);
			}
		}

		@Override	
		public void onAnimationEnd(View view) 
		{
			if(compat.layerType > -1)
			{
				//这里还要恢复硬件加速
				view.setLayerType(compat.layerType, null);
				compat.layerType = -1;
			}	
			
			// below API 16 the end callbacks run only once per start
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !animatorStarted)
			{
				if(compat.endAction != null)
				{
					// The field is cleared before running, so the action fires at most once even
					// if it leads to another end callback.
					Runnable runable = compat.endAction;
					compat.endAction = null;
					runable.run();
				}	
				
				Object listenerTag = view.getTag(2113929216);
				
				ViewPropertyAnimatorListener listener = null;
				
				if(listenerTag instanceof ViewPropertyAnimatorListener)
				{
					listener = (ViewPropertyAnimatorListener)listenerTag;
				}
				
				if(listener != null)
				{
		            listener.onAnimationEnd(view);
				}
				
				animatorStarted = true;
			}
		}

		@Override
		public void onAnimationStart(View view) 
		{
			//重置
			animatorStarted = false;
			
			if(compat.layerType > -1)
			{
				//只考虑了默认硬件加速的情况
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}	
			
			if(compat.startAction != null)
			{
				Runnable runable = compat.startAction;
				compat.startAction = null;
				runable.run();
			}	
			
			Object listenerTag = view.getTag(2113929216);
			
			ViewPropertyAnimatorListener listener = null;
			
			if(listenerTag instanceof ViewPropertyAnimatorListener)
			{
				listener = (ViewPropertyAnimatorListener)listenerTag;
			}
			
			if(listener != null)
			{
	            listener.onAnimationStart(view);
			}
		}
	}
	
	/**
	 * 内部使用
	 */
	@SuppressLint("NewApi")
	private void setListenerInternal(final View view, final ViewPropertyAnimatorListener listener)
	{
		// The adapter turns each Animator event into a call that carries the view. A null listener
		// removes the animator's listener.
		if(listener != null)
		{
			ViewPropertyAnimator animator = view.animate();
			animator.setListener(new AnimatorListenerAdapter() 
			{
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					listener.onAnimationCancel(view);
				}

				@Override
				public void onAnimationEnd(Animator animation) 
				{
					listener.onAnimationEnd(view);
				}

				@Override
				public void onAnimationStart(Animator animation) 
				{
					listener.onAnimationStart(view);
				}
			});
		}	
		else
		{
			ViewPropertyAnimator animator = view.animate();
			animator.setListener(null);
		}	
	}	
	
	/**
	 * view.animate() returns the same animator for a view on each call, so chained calls all
	 * configure one pending animation.
	 */
	public ViewPropertyAnimatorCompat alpha(float value) 
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().alpha(value);
		}
		
		return this;
	}
	
	public void cancel() 
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().cancel();
		}
	}
	
	public long getDuration()
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			return view.animate().getDuration();
		}
		
		return 0;
	}
	
	public ViewPropertyAnimatorCompat rotation(float value)
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().rotation(value);
		}
		
		return this;
	}	
	
	public ViewPropertyAnimatorCompat scaleX(float value) 
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().scaleX(value);
		}
		
		return this;
	}
	
	public ViewPropertyAnimatorCompat scaleY(float value) 
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().scaleY(value);
		}
		
		return this;
	}
	
	public ViewPropertyAnimatorCompat setDuration(long value)
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().setDuration(value);
		}
		
		return this;
	}
	
	public ViewPropertyAnimatorCompat setInterpolator(Interpolator value)
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().setInterpolator(value);
		}
		
		return this;
	}
	
	@SuppressLint("NewApi")
	public ViewPropertyAnimatorCompat setListener(ViewPropertyAnimatorListener listener)
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				//低于4.1, 把listener存放到tag
				view.setTag(2113929216, listener);
				listener = new ListenerWrapper(this);
			}	
			
			setListenerInternal(view, listener);
		}
		
		return this;
	}
	
	public ViewPropertyAnimatorCompat setStartDelay(long startDelay)
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().setStartDelay(startDelay);
		}
		
		return this;
	}
	
	@SuppressLint("NewApi")
	public ViewPropertyAnimatorCompat setUpdateListener(final ViewPropertyAnimatorUpdateListener listener)
	{
		final View view = this.viewRef.get();
		
		if(view != null)
		{
			// A null listener builds a null update listener, which clears any earlier one.
			if(Build.VERSION.SDK_INT >= 19)
			{
				ValueAnimator.AnimatorUpdateListener updateListener = null;
				
				if(listener != null)
				{
					updateListener = new ValueAnimator.AnimatorUpdateListener() 
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation) 
						{
							listener.onAnimationUpdate(view);
						}
					};
				}	
				
				view.animate().setUpdateListener(updateListener);
			}	
		}	
		
		return this;
	}		

	/**
	 * Starts the pending animation now instead of on the next frame.
	 */
	public void start()
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().start();
		}
	}
	
	public ViewPropertyAnimatorCompat translationX(float value) 
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().translationX(value);
		}
		
		return this;
	}
	
	public ViewPropertyAnimatorCompat translationY(float value) 
	{
		View view = viewRef.get();
		
		if (view != null) 
		{
			view.animate().translationY(value);
		}
		
		return this;
	}
	
	
}
