/*
 * Parcelable holder for an activity result code and an optional Intent. writeToParcel writes the
 * code, then a 0/1 flag for whether an Intent is present, then the Intent itself. The Parcel
 * constructor reads these back in the same order, so the two methods must change together.
 * toString shows -1 as RESULT_OK, 0 as RESULT_CANCELED and any other code as a number.
 */
package app.ui;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator(0);
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent data, int resultCode) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder builder = (new StringBuilder()).append("ActivityResult{resultCode=");
        int code = this.resultCode;
        String codeName;
        if (code == -1) {
            codeName = "RESULT_OK";
        } else if (code == 0) {
            codeName = "RESULT_CANCELED";
        } else {
            codeName = String.valueOf(code);
        }

        builder.append(codeName).append(", data=").append(this.data).append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        final Intent intent = this.data;
        // The presence flag lets a null Intent round-trip as null instead of reading an Intent
        // that was never written.
        dest.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }

    }

    public ActivityResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        Intent intent = null;
        final int n = parcel.readInt();
        if (n != 0) {
            intent = Intent.CREATOR.createFromParcel(parcel);
        }

        this.data = intent;
    }
}
