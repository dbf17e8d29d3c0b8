/*
 * Holds one deep-link route (a mobile flag, a target type string, a redirect URL and a nested
 * URLRouteTarget) and lets Android pass it through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: target, flag as a byte, type, then URL.
 * Apart from the Parcel constructor, nothing in this class assigns the fields.
 */
package be.syderel.notele.models.deeplinks;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.notele.models.ModuleType;

public class URLRoute implements Parcelable {

    private boolean isMobile;
    /**
     * Kept as a raw string; getTargetType converts it on each call.
     */
    private String targetType;
    private String redirectUrl;
    private URLRouteTarget target;

    public URLRoute() {
    }

    protected URLRoute(Parcel in) {
        // The read order must match writeToParcel exactly, because reading out of order shifts
        // every later value. URLRouteTarget's class loader is passed so the nested object can be
        // rebuilt.
        this.target = in.readParcelable(URLRouteTarget.class.getClassLoader());
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        this.isMobile = in.readByte() != 0;
        this.targetType = in.readString();
        this.redirectUrl = in.readString();
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public URLRouteTarget getTarget() {
        return target;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public ModuleType getTargetType() {
        // Converted through ModuleType.fromType on every call rather than cached, so null and
        // unknown strings get whatever fromType returns for them.
        return ModuleType.fromType(targetType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.target, flags);
        // true is written as 1 and false as 0, which the constructor reads back.
        dest.writeByte(this.isMobile ? (byte) 1 : (byte) 0);
        dest.writeString(this.targetType);
        dest.writeString(this.redirectUrl);
    }

    public static final Parcelable.Creator<URLRoute> CREATOR = new Parcelable.Creator<URLRoute>() {
        @Override
        public URLRoute createFromParcel(Parcel source) {
            return new URLRoute(source);
        }

        @Override
        public URLRoute[] newArray(int size) {
            return new URLRoute[size];
        }
    };
}
