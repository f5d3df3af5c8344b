package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/** ActivityResult's Parcelable.Creator. */
public final class ActivityResultCreator implements Parcelable.Creator<ActivityResult> {
    public final int kind;

    public ActivityResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ActivityResult createFromParcel(Parcel source) {
        return new ActivityResult(source);
    }

    @Override
    public ActivityResult[] newArray(int size) {
        return new ActivityResult[size];
    }
}
