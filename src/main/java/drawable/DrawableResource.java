/*
 * Glide Resource around a drawable that must not be null. Each get() call returns a new drawable
 * built from the held drawable's constant state, not the held instance.
 */
package drawable;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableResource<T extends Drawable> implements Resource<T> 
{
    protected final T drawable;

    public DrawableResource(T drawable) 
    {
        // A null drawable fails here, at construction, with a NullPointerException carrying this
        // message.
        this.drawable = Objects.requireNonNull(drawable, "Drawable must not be null!");
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get() 
    {
        return (T) drawable.getConstantState().newDrawable();
    }
}
