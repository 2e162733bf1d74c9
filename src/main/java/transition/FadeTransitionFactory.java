/*
 * Gives Glide an animation for each load. Memory-cache hits get none; every other load gets one of
 * two CrossFadeTransition instances, each built lazily once and reused by every later load through
 * this factory. Both cross-fade from the target's old drawable when there is one. They differ only
 * in the flags passed to viewFactory.build for the delegate used when the target shows nothing.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.GlideAnimationFactory;
import com.bumptech.glide.request.animation.NoAnimation;
import com.bumptech.glide.request.animation.ViewAnimationFactory;

public class FadeTransitionFactory<T extends Drawable> implements GlideAnimationFactory<T> {
    private final int duration;
    private final ViewAnimationFactory<T> viewFactory;

    private CrossFadeTransition<T> plainTransition;
    private CrossFadeTransition<T> crossFadeTransition;

    public FadeTransitionFactory() {
      // 300 is the duration in milliseconds for both the alpha fade and the cross-fade.
      this(300);
    }

    public FadeTransitionFactory(int duration) {
      this(new ViewAnimationFactory<T>(new FadeAnimationFactory(duration).a()), duration);
    }

    FadeTransitionFactory(ViewAnimationFactory<T> viewFactory, int duration) {
      this.viewFactory = viewFactory;
      this.duration = duration;
    }

    /**
     * Built on first use and reused; viewFactory.build(false, true) supplies the delegate used for
     * empty targets.
     */
    private GlideAnimation<T> createCrossFade() {
      if (crossFadeTransition == null) {
        GlideAnimation<T> defaultAnimation = viewFactory.build(false, true);
        crossFadeTransition = new CrossFadeTransition<T>(defaultAnimation, duration);
      }
      return crossFadeTransition;
    }

    private GlideAnimation<T> createPlain() {
      if (plainTransition == null) {
        GlideAnimation<T> defaultAnimation = viewFactory.build(false, false);
        plainTransition = new CrossFadeTransition<T>(defaultAnimation, duration);
      }
      return plainTransition;
    }

    @Override
    public GlideAnimation<T> build(boolean isFromMemoryCache, boolean isFirstResource) {
      if (isFromMemoryCache) {
        return NoAnimation.get();
      } else if (isFirstResource) {
        return createCrossFade();
      } else {
        return createPlain();
      }
    }

    private static class FadeAnimationFactory {
      private final int duration;

      FadeAnimationFactory(int duration) {
        this.duration = duration;
      }

      /**
       * Fades from fully transparent to opaque over the factory's duration, returning a new
       * animation on each call.
       */
      public Animation a() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
      }
    }
}
