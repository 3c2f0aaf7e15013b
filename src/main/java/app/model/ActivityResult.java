/*
 * Carries an activity's result code and optional Intent as a Parcelable, writing the code, then a
 * presence flag, then the Intent if there is one.
 */
package app.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import runtime.NullChecks;

import parcel.ParcelCreatorFactory;

public final class ActivityResult implements Parcelable {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreatorFactory(7);
    public final int resultCode;
    public final Intent data;

    /**
     * The Intent comes first and the code second, and data may be null.
     */
    public ActivityResult(Intent intent, int i) {
        this.resultCode = i;
        this.data = intent;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        int i = this.resultCode;
        // Maps -1 to RESULT_OK and 0 to RESULT_CANCELED, while any other code, for example 5,
        // prints as its number.
        sb.append(i != -1 ? i != 0 ? String.valueOf(i) : "RESULT_CANCELED" : "RESULT_OK");
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int i) {
        NullChecks.checkParameter(dest, "dest");
        dest.writeInt(this.resultCode);
        Intent intent = this.data;
        // A 0 flag means no Intent follows, and a 1 means the Intent's own parcel data follows.
        dest.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(dest, i);
        }
    }
}
