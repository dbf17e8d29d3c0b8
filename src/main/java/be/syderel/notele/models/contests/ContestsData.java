/*
 * Holds a contests listing: the Contest games list plus pubZonesPage, tagsPub and tagsType
 * strings, read through getters only.
 */
package be.syderel.notele.models.contests;

import java.util.ArrayList;

public class ContestsData {

    private String pubZonesPage;
    private String tagsPub;
    private String tagsType;
    private ArrayList<Contest> games;

    public ArrayList<Contest> getGames() {
        return games;
    }

    public String getPubZonesPage() {
        return pubZonesPage;
    }

    public String getTagsPub() {
        return tagsPub;
    }

    public String getTagsType() {
        return tagsType;
    }
}
