/*
 * Describes one top-level menu entry: a label, a type, a badge count, two colours and a list of
 * MenuContent children. The two colour getters fall back to fixed defaults when unset, and every
 * other getter returns its stored value.
 */
package be.syderel.notele.models.menu;

import java.util.ArrayList;

public class Menu {

    private String backgroundColor, label, textColor, type;
    /**
     * Primitive int, so it is 0 when never set.
     */
    private int badge;
    private ArrayList<MenuContent> content;

    public String getBackgroundColor() {
        // Falls back to "#000000" only when the field is null; an empty string that was set is
        // returned as is.
        return backgroundColor != null ? backgroundColor : "#000000";
    }

    public int getBadge() {
        return badge;
    }

    public ArrayList<MenuContent> getContent() {
        // Returned by reference and may be null; unlike the colours, it gets no default.
        return content;
    }

    public String getLabel() {
        return label;
    }

    public String getTextColor() {
        // Falls back to "#ffffff" when unset, which pairs with the background's "#000000" default.
        return textColor != null ? textColor : "#ffffff";
    }

    public String getType() {
        return type;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBadge(int badge) {
        this.badge = badge;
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
}
