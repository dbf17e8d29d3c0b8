/*
 * Carries the strings of a deep-link target (label, colours, type, content and jsonEscape) and
 * writes them to and reads them from an Android Parcel so they can travel inside URLRoute. All six
 * strings use one fixed order, so the Parcel constructor and writeToParcel must always change
 * together. There are no setters: only the Parcel constructor assigns the fields here, and each
 * getter returns its field unchanged, null included.
 */
package be.syderel.notele.models.deeplinks;

import android.os.Parcel;
import android.os.Parcelable;

public class URLRouteTarget implements Parcelable{

    /**
     * Any of these may be null, and Parcel string writes and reads keep a null as null.
     */
    private String jsonEscape, label, backgroundColor, textColor, type, content;

    public URLRouteTarget() {
    }

    /**
     * Reads jsonEscape, label, backgroundColor, textColor, type, content, the same order
     * writeToParcel writes them in.
     */
    protected URLRouteTarget(Parcel in) {
        this.jsonEscape = in.readString();
        this.label = in.readString();
        this.backgroundColor = in.readString();
        this.textColor = in.readString();
        this.type = in.readString();
        this.content = in.readString();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getContent() {
        return content;
    }

    public String getJsonEscape() {
        return jsonEscape;
    }

    public String getLabel() {
        return label;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jsonEscape);
        dest.writeString(this.label);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.textColor);
        dest.writeString(this.type);
        dest.writeString(this.content);
    }

    /**
     * The Parcelable framework finds this CREATOR when URLRoute calls readParcelable for its
     * target.
     */
    public static final Parcelable.Creator<URLRouteTarget> CREATOR = new Parcelable.Creator<URLRouteTarget>() {
        @Override
        public URLRouteTarget createFromParcel(Parcel source) {
            return new URLRouteTarget(source);
        }

        @Override
        public URLRouteTarget[] newArray(int size) {
            return new URLRouteTarget[size];
        }
    };
}
