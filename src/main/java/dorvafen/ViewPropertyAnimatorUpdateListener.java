/*
 * Per-frame callback carrying the animated view, delivered only on API 19 and up.
 */
package dorvafen;

import android.view.View;

public interface ViewPropertyAnimatorUpdateListener 
{
	void onAnimationUpdate(View view);
}
