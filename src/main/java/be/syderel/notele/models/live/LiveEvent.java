/*
 * Extends Live with the fields of a single event: a discussion frame source, a picture, a text,
 * and four flags for whether the event is open and which parts to use. It only adds getters and
 * setters. Nothing here checks a flag against the field it refers to, so a flag can be true while
 * the matching string is null.
 */
package be.syderel.notele.models.live;

public class LiveEvent extends Live {

    private String discussionIframeSrc, picture, text;
    /**
     * Primitive booleans, so each is false until set.
     */
    private boolean isOpen, showPicture, showText, useDiscussion;

    public String getDiscussionIframeSrc() {
        return discussionIframeSrc;
    }

    public String getPicture() {
        return picture;
    }

    public String getText() {
        return text;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isShowPicture() {
        return showPicture;
    }

    public boolean isShowText() {
        return showText;
    }

    public boolean isUseDiscussion() {
        return useDiscussion;
    }

    public void setDiscussionIframeSrc(String discussionIframeSrc) {
        this.discussionIframeSrc = discussionIframeSrc;
    }

    /**
     * The setter drops the "is" prefix that the getter keeps: the pair is isOpen and setOpen.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setShowPicture(boolean showPicture) {
        this.showPicture = showPicture;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUseDiscussion(boolean useDiscussion) {
        this.useDiscussion = useDiscussion;
    }
}
