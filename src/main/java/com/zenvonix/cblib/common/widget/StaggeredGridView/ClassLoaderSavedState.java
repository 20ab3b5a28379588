package com.zenvonix.cblib.common.widget.StaggeredGridView;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable container for View state objects that restores its superState
 * with a caller-supplied ClassLoader.
 */
public abstract class ClassLoaderSavedState implements Parcelable {
    /**
     * Sentinel meaning "no parent state". Its own superState is null, so writing it stores a null
     * parcelable.
     */
    public static final ClassLoaderSavedState EMPTY_STATE = new ClassLoaderSavedState() {
    };

    private Parcelable superState = EMPTY_STATE;
    private ClassLoader classLoader;

    private ClassLoaderSavedState() {
        this.superState = null;
        this.classLoader = null;
    }

    protected ClassLoaderSavedState(Parcelable superState, ClassLoader classLoader) {
        this.classLoader = classLoader;

        // Callers pass EMPTY_STATE rather than null. EMPTY_STATE is then stored as null, which is
        // what getSuperState returns.
        if (superState == null)
            throw new IllegalArgumentException("superState must not be null");

        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    protected ClassLoaderSavedState(Parcel in) {
        final Parcelable superState = in.readParcelable(classLoader);
        // The reverse mapping: a null read from the parcel becomes EMPTY_STATE, not null.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    /**
     * Get the superState Parcelable stored in this object.
     * The returned Parcelable may be null; this is not an error.
     *
     * @return the superState Parcelable that was passed to the constructor, or
     * null if EMPTY_STATE was passed
     */
    public final Parcelable getSuperState() {
        return superState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Subclasses must write their own fields after this call and read them in the same order.
        out.writeParcelable(superState, flags);
    }

    public static final Creator<ClassLoaderSavedState> CREATOR =
            new Creator<ClassLoaderSavedState>() {
                @Override
                public ClassLoaderSavedState createFromParcel(Parcel in) {
                    return readState(in);
                }

                @Override
                public ClassLoaderSavedState[] newArray(int size) {
                    return createArray(size);
                }

                // The base CREATOR only rebuilds the sentinel. Any non-null nested state makes it
                // throw.
                public ClassLoaderSavedState readState(Parcel parcel) {
                    Parcelable superState = parcel.readParcelable(null);
                    if (superState != null)
                        throw new IllegalStateException("superState must be null");
                    return EMPTY_STATE;
                }

                public ClassLoaderSavedState[] createArray(int size) {
                    return new ClassLoaderSavedState[size];
                }
            };

}
