package parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.ActivityResult;

/**
 * Parcelable creators by kind; kind 7 reads an ActivityResult in the order writeToParcel writes it.
 */
public final class ParcelCreatorFactory implements Parcelable.Creator<ActivityResult> {
    public final int kind;

    public ParcelCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final ActivityResult createFromParcel(Parcel in) {
        int resultCode = in.readInt();
        Intent data = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
        return new ActivityResult(data, resultCode);
    }

    @Override
    public final ActivityResult[] newArray(int size) {
        return new ActivityResult[size];
    }
}
