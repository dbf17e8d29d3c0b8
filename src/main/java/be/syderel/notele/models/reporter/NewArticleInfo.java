/*
 * Gson-mapped holder in which the JSON key Seq_ID fills seqId, and the two FTPInfo fields map by
 * their own names; it exposes only getters.
 */
package be.syderel.notele.models.reporter;

import com.google.gson.annotations.SerializedName;

public class NewArticleInfo {
    @SerializedName("Seq_ID")
    private String seqId;

    private FTPInfo toFtpVideo;
    private FTPInfo toFtpXmlAndPicture;

    public String getSeqId() {
        return seqId;
    }

    public FTPInfo getToFtpVideo() {
        return toFtpVideo;
    }

    public FTPInfo getToFtpXmlAndPicture() {
        return toFtpXmlAndPicture;
    }
}
