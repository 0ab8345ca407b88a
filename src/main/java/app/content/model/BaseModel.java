/*
 * Common Parcelable base for the content models: it writes and reads nothing, so a subclass
 * carries data through a Parcel only by overriding writeToParcel and reading in its own Parcel
 * constructor and CREATOR.
 */
package app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModel implements Parcelable {

    public static final Parcelable.Creator<BaseModel> CREATOR =
            new Parcelable.Creator<BaseModel>() {
                public BaseModel createFromParcel(Parcel in) {
                    return new BaseModel(in);
                }

                public BaseModel[] newArray(int size) {
                    return new BaseModel[size];
                }
            };

    public BaseModel() {
    }

    public BaseModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
