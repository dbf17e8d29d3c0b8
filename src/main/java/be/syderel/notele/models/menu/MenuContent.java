/*
 * A menu item that can hold further MenuContent items in its content list, forming a tree below
 * Menu. The is-methods sort an item by an exact match of its type string against fixed literals.
 * toString returns the label, so the item shows as its label wherever its string form is used.
 */
package be.syderel.notele.models.menu;

import java.util.ArrayList;

public class MenuContent {

    private String backgroundColor, label, textColor, type, url;
    /**
     * Same type as the item itself, so nesting depth has no limit; null when never set.
     */
    private ArrayList<MenuContent> content;

    /**
     * Each type check calls equals on type, so it throws NullPointerException if type was never
     * set. Matching is case-sensitive, so "Level3" gives false.
     */
    public Boolean isLevel3(){
        return type.equals("level3");
    }

    public Boolean isProgrammeTv(){
        return type.equals("progtv");
    }

    public Boolean isLiveStream(){
        return type.equals("live");
    }

    public Boolean isLiveEvent(){
        return type.equals("live_event");
    }

    public Boolean isContest(){
        // Matches the literal "games", not a word taken from the method name.
        return type.equals("games");
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public ArrayList<MenuContent> getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setContent(ArrayList<MenuContent> content) {
        this.content = content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns null when no label was set.
        return label;
    }
}
