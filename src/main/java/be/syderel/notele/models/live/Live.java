/*
 * Plain data holder for a live page: player content and type, a title, three tag and zone strings,
 * and a list of sections, with a getter and setter for each. The player type is stored as a raw
 * string and converted to LivePlayerType only when read. LiveEvent extends this class with
 * event-specific fields.
 */
package be.syderel.notele.models.live;

import be.syderel.notele.models.article.Section;

import java.util.ArrayList;

public class Live {
    /**
     * All of these start as null; nothing here supplies a default.
     */
    private String playerContent, playerType, pubZonesPage, tagsPub, tagsType, title;
    /**
     * Stored and returned by reference, so changes made through getSections alter this object's
     * list.
     */
    private ArrayList<Section> sections;

    public LivePlayerType getPlayerType() {
        // Converts on every call, so a later setPlayerType takes effect at once; null and unknown
        // strings get whatever LivePlayerType.fromType returns.
        return LivePlayerType.fromType(playerType);
    }

    public String getPlayerContent() {
        return playerContent;
    }

    public String getPubZonesPage() {
        return pubZonesPage;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    public String getTagsPub() {
        return tagsPub;
    }

    public String getTagsType() {
        return tagsType;
    }

    public String getTitle() {
        return title;
    }

    public void setPlayerContent(String playerContent) {
        this.playerContent = playerContent;
    }

    /**
     * Takes the raw string, not the enum; getPlayerType does the conversion.
     */
    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setPubZonesPage(String pubZonesPage) {
        this.pubZonesPage = pubZonesPage;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    public void setTagsPub(String tagsPub) {
        this.tagsPub = tagsPub;
    }

    public void setTagsType(String tagsType) {
        this.tagsType = tagsType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
