package transition;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Chooses a transition per load: memory-cache hits skip the fade, and other loads get a cross-fade
 * that is built lazily and then reused.
 */
public class FadeTransitionFactory<T extends Drawable> implements d_2<T> {
    private final int duration;
    private final g_2<T> viewFactory;

    private CrossFadeTransition<T> plainTransition;
    private CrossFadeTransition<T> crossFadeTransition;

    public FadeTransitionFactory() {
      // The default fade length is 300 ms.
      this(300);
    }

    public FadeTransitionFactory(int duration) {
      this(new g_2<T>(new FadeAnimationFactory(duration)), duration);
    }

    FadeTransitionFactory(g_2<T> viewFactory, int duration) {
      this.viewFactory = viewFactory;
      this.duration = duration;
    }

    private Transition<T> createCrossFade() {
      // Built on the first request; every later call returns the same instance.
      if (crossFadeTransition == null) {
        Transition<T> defaultAnimation = viewFactory.a(false, true);
        crossFadeTransition = new CrossFadeTransition<T>(defaultAnimation, duration);
      }
      return crossFadeTransition;
    }

    /**
     * Same wrapper as the cross-fade, but the fallback animation is requested with the second flag
     * false.
     */
    private Transition<T> createPlain() {
      if (plainTransition == null) {
        Transition<T> defaultAnimation = viewFactory.a(false, false);
        plainTransition = new CrossFadeTransition<T>(defaultAnimation, duration);
      }
      return plainTransition;
    }

    @Override
    public Transition<T> a(boolean isFromMemoryCache, boolean isFirstResource) {
      // isFromMemoryCache takes precedence over isFirstResource.
      if (isFromMemoryCache) {
        return e_2.c();
      } else if (isFirstResource) {
        return createCrossFade();
      } else {
        return createPlain();
      }
    }

    private static class FadeAnimationFactory implements f_2.a_2 {
      private final int duration;

      FadeAnimationFactory(int duration) {
        this.duration = duration;
      }

      @Override
      public Animation a() {
        // Alpha goes from fully transparent to opaque over duration milliseconds.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
      }
    }
}
