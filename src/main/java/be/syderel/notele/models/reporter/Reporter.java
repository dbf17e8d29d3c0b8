/*
 * Models an article being written: its text fields, two display flags, and up to three attachments
 * (a local picture path, a video path and a RemotePicture). isEmpty and isValid read the text
 * through getters that turn null into an empty string. getReporterFiles turns the attachments into
 * ReporterFile entries, and removeFile clears one of them by type. writeToParcel and the Parcel
 * constructor share one fixed field order.
 */
package be.syderel.notele.models.reporter;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class Reporter implements Parcelable {
    /** The Database id */
    private Long id;

    /** The unique id on the server */
    private String seqId;

    /** The title of the article */
    private String subject;

    /** The date when the event occurred */
    private String date;

    /** The hour when the article occurred */
    private String hour;

    /** The region of the article */
    private String regions;

    /** The Article text in HTML */
    private String message;

    /** The overview in HTML of the article */
    private String chapo;

    /** The tags ( comma separated ) in the article */
    private String tags;

    /** The categories (comma separated) of the article  */
    private String categories;

    /** Check or not for show in the home category button */
    private boolean allowHome;

    /** Check or not for show in the other category button */
    private boolean allowRubrique;

    /**
     * File path on the device; getReporterFiles lists it under its last path segment.
     */
    private String localPicture;

    /**
     * Video file path, handled the same way as localPicture; nullable, and isValid does not
     * require it.
     */
    private String video;

    /**
     * Either this or localPicture satisfies the picture check in isValid and hasPicture.
     */
    private RemotePicture remotePicture;

    /**
     * Both display flags start enabled, so a new article is allowed in the home and other category
     * buttons unless they are turned off.
     */
    public Reporter() {
        allowHome = true;
        allowRubrique = true;
    }

    /**
     * True only when all eight text fields are empty; because the getters map null to "", a
     * freshly built Reporter counts as empty. Flags, ids and attachments are not checked, so a
     * draft holding only a picture is still empty.
     */
    public Boolean isEmpty()
    {
        return this.getSubject().isEmpty() &&
                this.getDate().isEmpty() &&
                this.getHour().isEmpty() &&
                this.getRegions().isEmpty() &&
                this.getMessage().isEmpty() &&
                this.getChapo().isEmpty() &&
                this.getCategories().isEmpty() &&
                this.getTags().isEmpty();
    }

    /**
     * Regions and tags may be blank and no video is needed, but the six other text fields must be
     * non-empty and at least one picture must be set. For example, every text field filled with
     * only a video attached gives false.
     */
    public Boolean isValid()
    {
        return !this.getSubject().isEmpty() &&
                !this.getDate().isEmpty() &&
                !this.getHour().isEmpty() &&
                !this.getMessage().isEmpty() &&
                !this.getChapo().isEmpty() &&
                !this.getCategories().isEmpty() &&
                (this.getLocalPicture() != null || this.getRemotePicture() != null);
    }

    /**
     * Builds a new list in a fixed order (local image, video, remote image) with at most three
     * entries. Local files take their name from File.getName, so "/sdcard/DCIM/a.jpg" yields
     * "a.jpg". The remote picture puts its description in the name slot and its picture string in
     * the path slot.
     */
    public ArrayList<ReporterFile> getReporterFiles()
    {
        ArrayList<ReporterFile> list = new ArrayList<>();

        if (localPicture != null) {
            File file = new File(localPicture);
            list.add(new ReporterFile(ReporterFileType.LOCAL_IMAGE, file.getName(), localPicture));
        }

        if (video != null) {
            File file = new File(video);
            list.add(new ReporterFile(ReporterFileType.VIDEO, file.getName(), video));
        }

        if (remotePicture != null) {
            list.add(new ReporterFile(ReporterFileType.REMOTE_IMAGE, remotePicture.getDescription(), remotePicture.getPicture()));
        }

        return list;
    }

    /**
     * Clears only the field that matches the type and leaves the other attachments; a null type
     * makes the enum switch throw NullPointerException.
     */
    public void removeFile(ReporterFileType fileType)
    {
        switch (fileType) {
            case VIDEO:
                video = null;
                break;
            case LOCAL_IMAGE:
                localPicture = null;
                break;
            case REMOTE_IMAGE:
                remotePicture = null;
                break;
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps a null id distinct from a number, and the booleans go out as single bytes;
     * this order must match the Parcel constructor exactly.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.subject);
        dest.writeString(this.date);
        dest.writeString(this.hour);
        dest.writeString(this.regions);
        dest.writeString(this.message);
        dest.writeString(this.chapo);
        dest.writeString(this.tags);
        dest.writeString(this.categories);
        dest.writeByte(this.allowHome ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowRubrique ? (byte) 1 : (byte) 0);
        dest.writeString(this.localPicture);
        dest.writeString(this.video);
        // May be null; the Parcel constructor rebuilds it with RemotePicture's class loader.
        dest.writeParcelable(this.remotePicture, flags);
    }

    /**
     * Reads the fields back in writeToParcel's order; adding a field on one side only would shift
     * every later value.
     */
    protected Reporter(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.subject = in.readString();
        this.date = in.readString();
        this.hour = in.readString();
        this.regions = in.readString();
        this.message = in.readString();
        this.chapo = in.readString();
        this.tags = in.readString();
        this.categories = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written above.
        this.allowHome = in.readByte() != 0;
        this.allowRubrique = in.readByte() != 0;
        this.localPicture = in.readString();
        this.video = in.readString();
        this.remotePicture = in.readParcelable(RemotePicture.class.getClassLoader());
    }

    public static final Parcelable.Creator<Reporter> CREATOR = new Parcelable.Creator<Reporter>() {
        @Override public Reporter createFromParcel(Parcel source) {
            return new Reporter(source);
        }

        @Override public Reporter[] newArray(int size) {
            return new Reporter[size];
        }
    };

    /**
     * This and the other text getters return "" for null, which lets isEmpty and isValid call
     * isEmpty without null checks.
     */
    public String getCategories() {
        return categories == null ? "" : categories;
    }

    public String getChapo() {
        return chapo == null ? "" : chapo;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getHour() {
        return hour == null ? "" : hour;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returned as stored and may be null, unlike the text getters.
     */
    public String getLocalPicture() {
        return localPicture;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getRegions() {
        return regions == null ? "" : regions;
    }

    public RemotePicture getRemotePicture() {
        return remotePicture;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public String getTags() {
        return tags == null ? "" : tags;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Applies the same picture test that isValid uses.
     */
    public boolean hasPicture() {
        return this.remotePicture != null || this.localPicture != null;
    }

    public boolean hasVideo() {
        return this.video != null;
    }

    public boolean isAllowHome() {
        return allowHome;
    }

    public boolean isAllowRubrique() {
        return allowRubrique;
    }

    public void setAllowHome(boolean allowHome) {
        this.allowHome = allowHome;
    }

    public void setAllowRubrique(boolean allowRubrique) {
        this.allowRubrique = allowRubrique;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setChapo(String chapo) {
        this.chapo = chapo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalPicture(String localPicture) {
        this.localPicture = localPicture;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public void setRemotePicture(RemotePicture remotePicture) {
        this.remotePicture = remotePicture;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
