/*
 * Extends Article with what a single article's detail view needs: mobile and share links,
 * subtitles, a pubZonesPage string and PubZone, locations, videos, related and further
 * ArticleInList entries, like and unlike strings with their counters, comments, a Navigation style
 * and tags. Values are stored and read through plain accessors with no checks, defaults or links
 * between fields, so no call order is required.
 */
package be.syderel.notele.models.article.detail;

import be.syderel.notele.models.article.Article;
import be.syderel.notele.models.article.ArticleInList;

import java.util.ArrayList;

public class ArticleDetail extends Article
{
    private String mobileLink;
    private String shareLink;
    private String subtitles;
    private String pubZonesPage;
    private PubZone pubZone;
    /**
     * The list fields hold the caller's ArrayList instances as given: setters assign without
     * copying and getters hand back the same object, so edits made on either side are shared.
     */
    private ArrayList<String> location;
    private ArrayList<Video> video;
    /**
     * related and articles use the same ArticleInList element type but are separate lists; setting
     * one leaves the other untouched.
     */
    private ArrayList<ArticleInList> related;
    private String noteleLike;
    private String noteleUnlike;
    /**
     * Primitive ints that read 0 until set; nothing here keeps counterComments in step with the
     * size of comments.
     */
    private int counterLikes;
    private int counterComments;
    private String addComment;
    private ArrayList<Comment> comments;
    private ArrayList<ArticleInList> articles;
    private Navigation navigation;
    private String tags;
    /**
     * Boxed Boolean, so unlike the counters it can stay null when no value was set, a third state
     * beside true and false.
     */
    private Boolean isCurrentUserLike;

    public String getAddComment() {
        return addComment;
    }

    public ArrayList<ArticleInList> getArticles() {
        return articles;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public int getCounterComments() {
        return counterComments;
    }

    public int getCounterLikes() {
        return counterLikes;
    }

    /**
     * Returns the stored Boolean as is, null included; unboxing a null result into boolean throws
     * NullPointerException, whereas Comment.getFollowedUser maps null to FALSE.
     */
    public Boolean getCurrentUserLike()
    {
        return isCurrentUserLike;
    }

    public ArrayList<String> getLocation()
    {
        return location;
    }

    public String getMobileLink()
    {
        return mobileLink;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public String getNoteleLike() {
        return noteleLike;
    }

    public String getNoteleUnlike() {
        return noteleUnlike;
    }

    public PubZone getPubZone() {
        return pubZone;
    }

    public String getPubZonesPage() {
        return pubZonesPage;
    }

    public ArrayList<ArticleInList> getRelated() {
        return related;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public String getTags() {
        return tags;
    }

    public ArrayList<Video> getVideo() {
        return video;
    }


    public void setAddComment(String addComment) {
        this.addComment = addComment;
    }

    public void setArticles(ArrayList<ArticleInList> articles) {
        this.articles = articles;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setCounterComments(int counterComments) {
        this.counterComments = counterComments;
    }

    public void setCounterLikes(int counterLikes) {
        this.counterLikes = counterLikes;
    }

    public void setCurrentUserLike(Boolean currentUserLike)
    {
        isCurrentUserLike = currentUserLike;
    }

    public void setLocation(ArrayList<String> location)
    {
        this.location = location;
    }

    public void setMobileLink(String mobileLink)
    {
        this.mobileLink = mobileLink;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public void setNoteleLike(String noteleLike) {
        this.noteleLike = noteleLike;
    }

    public void setNoteleUnlike(String noteleUnlike) {
        this.noteleUnlike = noteleUnlike;
    }

    public void setPubZone(PubZone pubZone) {
        this.pubZone = pubZone;
    }

    public void setRelated(ArrayList<ArticleInList> related) {
        this.related = related;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setVideo(ArrayList<Video> video) {
        this.video = video;
    }

}
