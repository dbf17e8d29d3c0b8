/*
 * Holds one comment shown under an article: the author's id, picture and name, the text and its
 * date-time string, plus follow-related strings and a follow flag, each set and read through plain
 * accessors, where only getFollowedUser alters what it returns.
 */
package be.syderel.notele.models.article.detail;

public class Comment
{
    /**
     * Primitive int, so it reads 0 until setIdUser is called.
     */
    private int idUser;
    private String userPicture;
    private String userName;
    private String content;
    private String commentDateTime;
    /**
     * isFollowed is a String kept apart from the Boolean isFollowedUser; setting one does not
     * change the other.
     */
    private String isFollowed;
    private String followUser;
    private String notFollowUser;
    private Boolean isFollowedUser;

    /**
     * Maps an unset flag to Boolean.FALSE so callers can unbox the result without a null check;
     * after setFollowedUser(null) it also reads FALSE.
     */
    public Boolean getFollowedUser()
    {
        return isFollowedUser == null ? Boolean.FALSE : isFollowedUser;
    }

    public String getCommentDateTime()
    {
        return commentDateTime;
    }

    public String getContent()
    {
        return content;
    }

    public String getFollowUser()
    {
        return followUser;
    }

    public int getIdUser()
    {
        return idUser;
    }

    public String getIsFollowed()
    {
        return isFollowed;
    }

    public String getNotFollowUser()
    {
        return notFollowUser;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getUserPicture()
    {
        return userPicture;
    }

    public void setCommentDateTime(String commentDateTime)
    {
        this.commentDateTime = commentDateTime;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setFollowUser(String followUser)
    {
        this.followUser = followUser;
    }

    public void setFollowedUser(Boolean followedUser)
    {
        isFollowedUser = followedUser;
    }

    public void setIdUser(int idUser)
    {
        this.idUser = idUser;
    }

    public void setIsFollowed(String isFollowed)
    {
        this.isFollowed = isFollowed;
    }

    public void setNotFollowUser(String notFollowUser)
    {
        this.notFollowUser = notFollowUser;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setUserPicture(String userPicture)
    {
        this.userPicture = userPicture;
    }

}
