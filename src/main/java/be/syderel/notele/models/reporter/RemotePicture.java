/*
 * Carries a picture's id, description and picture string, and implements Parcelable so it can move
 * between Android components or be nested inside a Reporter's parcel through writeParcelable.
 */
package be.syderel.notele.models.reporter;

import android.os.Parcel;
import android.os.Parcelable;

public class RemotePicture implements Parcelable {
    private int id;
    private String description;
    private String picture;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.description);
        dest.writeString(this.picture);
    }

    public static final Parcelable.Creator<RemotePicture> CREATOR = new Parcelable.Creator<RemotePicture>() {
        @Override public RemotePicture createFromParcel(Parcel source) {
            return new RemotePicture(source);
        }

        @Override public RemotePicture[] newArray(int size) {
            return new RemotePicture[size];
        }
    };

    public RemotePicture() { }

    /**
     * Reads the int and then the two strings in the same order writeToParcel wrote them; changing
     * the order on one side only would shift every later value.
     */
    protected RemotePicture(Parcel in) {
        this.id = in.readInt();
        this.description = in.readString();
        this.picture = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }
}
