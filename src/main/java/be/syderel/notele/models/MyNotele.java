package be.syderel.notele.models;

/**
 * One item of the user's My Notele grid; filled by Gson.
 */
public class MyNotele {
    /**
     * Gson fills these fields by name, so renaming one leaves it null.
     */
    private String socialType, content, picture, text, userPicture;

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getSocialType() {
        return socialType;
    }

    public String getText() {
        return text;
    }

    public String getUserPicture() {
        return userPicture;
    }
}
