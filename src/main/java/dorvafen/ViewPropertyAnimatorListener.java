/*
 * Animation callbacks that receive the animated view instead of the Animator.
 */
package dorvafen;

import android.view.View;

public interface ViewPropertyAnimatorListener 
{
    void onAnimationCancel(View view);

    void onAnimationEnd(View view);

    void onAnimationStart(View view);
}
