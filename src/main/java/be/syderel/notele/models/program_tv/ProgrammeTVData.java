/*
 * Top-level container for TV programme data: a list of ProgramTv grids, each with its own date,
 * plus three tag and zone strings, all with plain getters and setters.
 */
package be.syderel.notele.models.program_tv;

import java.util.ArrayList;

public class ProgrammeTVData {

    /**
     * Shares its name with ProgramTv's field but sits one level up: here it holds ProgramTv grids,
     * while ProgramTv's field holds DiffusionTv items.
     */
    private ArrayList<ProgramTv> diffusionsTv;
    private String pubZonesPage, tagsPub, tagsType;

    public ArrayList<ProgramTv> getDiffusionsTv() {
        return diffusionsTv;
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

    public void setDiffusionsTv(ArrayList<ProgramTv> diffusionsTv) {
        this.diffusionsTv = diffusionsTv;
    }

    public void setPubZonesPage(String pubZonesPage) {
        this.pubZonesPage = pubZonesPage;
    }

    public void setTagsPub(String tagsPub) {
        this.tagsPub = tagsPub;
    }

    public void setTagsType(String tagsType) {
        this.tagsType = tagsType;
    }
}
