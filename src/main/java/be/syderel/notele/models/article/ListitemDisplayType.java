package be.syderel.notele.models.article;

/**
 * How an article cell is drawn; the names are the raw strings of the list answers.
 */
public enum ListitemDisplayType {
    bigPictureOnTop,
    smallPictureOnLeft,
    smallPictureOnTopLeft,
    smallPictureOnTop,
    allPicture,
    noPicture,
    noPictureRedTitle,
    ad,
    unknown;

    /**
     * Exact, case-sensitive name match. Null or a new raw string gives unknown, never null.
     * Renaming a constant changes the string it matches.
     */
    public static ListitemDisplayType fromType(String type) {
        for (ListitemDisplayType displayType : values()) {
            if (displayType.name().equals(type)) {
                return displayType;
            }
        }
        return unknown;
    }
}
