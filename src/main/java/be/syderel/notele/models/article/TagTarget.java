/*
 * Maps a tag's raw target string to its constant.
 */
package be.syderel.notele.models.article;

public enum TagTarget {
    ARTICLES("articles");

    private String target;

    TagTarget(String target) {
        this.target = target;
    }

    /**
     * Exact, case-sensitive match; any other value, null included, returns null.
     */
    public static TagTarget fromTarget(String target) {
        for (TagTarget tagTarget : values()) {
            if (tagTarget.target.equals(target)) {
                return tagTarget;
            }
        }
        return null;
    }
}
