/*
 * Maps the raw target string of a more button to a constant.
 */
package be.syderel.notele.models.article;

public enum MoreButtonTarget {
    SEARCH("search"),
    MEDIA_LIST("medialist");

    private String target;

    MoreButtonTarget(String target) {
        this.target = target;
    }

    /**
     * Exact, case-sensitive match; an unknown or null string gives null.
     */
    public static MoreButtonTarget fromTarget(String target) {
        for (MoreButtonTarget buttonTarget : values()) {
            if (buttonTarget.target.equals(target)) {
                return buttonTarget;
            }
        }
        return null;
    }
}
