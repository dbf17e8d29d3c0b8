package be.syderel.notele.models.article;

/**
 * One row of a flattened article list: a section header (no article), an article or a "more"
 * button.
 */
public class ArticleList {
    /**
     * All fields are null until set. Which of section or article is set tells a header row from an
     * article row.
     */
    private ArticleInList article;
    private Section section;
    private String sectionColor;
    /**
     * Boxed Boolean: after setRightCell(null), unboxing getRightCell throws a
     * NullPointerException.
     */
    private Boolean rightCell = false;

    public ArticleInList getArticle() {
        return article;
    }

    public Boolean getRightCell() {
        return rightCell;
    }

    public Section getSection() {
        return section;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setArticle(ArticleInList article) {
        this.article = article;
    }

    public void setRightCell(Boolean rightCell) {
        this.rightCell = rightCell;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }
}
