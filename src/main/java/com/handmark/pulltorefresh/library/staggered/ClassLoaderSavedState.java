package com.handmark.pulltorefresh.library.staggered;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base saved state that writes only a super state. EMPTY_STATE stands for "no super state" and is
 * written to the parcel as null.
 */
public abstract class ClassLoaderSavedState implements Parcelable {

    /** An empty SavedState */
    public static final ClassLoaderSavedState EMPTY_STATE = new ClassLoaderSavedState() {

    };

    public static final Creator<ClassLoaderSavedState> CREATOR = new Creator<ClassLoaderSavedState>() {
        @Override
        public ClassLoaderSavedState createFromParcel(Parcel in) {
            // This CREATOR can only rebuild the empty state. A parcel holding any non-null super
            // state is rejected, so a subclass that parcels its own state needs its own CREATOR.
            Parcelable superState = in.readParcelable(null);
            if (superState != null) {
                throw new IllegalStateException("superState must be null");
            }
            return EMPTY_STATE;
        }

        @Override
        public ClassLoaderSavedState[] newArray(int size) {
            return new ClassLoaderSavedState[size];
        }
    };

    private Parcelable superState = EMPTY_STATE;
    private ClassLoader loader;

    /**
     * Constructor used to make the EMPTY_STATE singleton
     */
    private ClassLoaderSavedState() {
        superState = null;
        loader = null;
    }

    /**
     * Constructor used to read the state from a Parcel
     */
    protected ClassLoaderSavedState(Parcel in) {
        Parcelable superState = EMPTY_STATE;
        Parcelable superState2 = in.readParcelable(getClass().getClassLoader());
        // A null read from the parcel maps back to EMPTY_STATE, so a state read here never holds
        // null.
        this.superState = superState2 != null ? superState2 : superState;
    }

    /**
     * Constructor called by derived classes when creating their SavedState objects
     *
     * @param superState The state of the superclass of this view
     * @param loader The ClassLoader kept with this state
     */
    protected ClassLoaderSavedState(Parcelable superState, ClassLoader loader) {
        this.loader = loader;
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // EMPTY_STATE is kept as null, so writeToParcel writes null, which is what CREATOR
        // accepts.
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    public final Parcelable getSuperState() {
        return superState;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out
     *            The Parcel in which the object should be written.
     * @param flags
     *            Additional flags about how the object should be written. May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
    }
}
