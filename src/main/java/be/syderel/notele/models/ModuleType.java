package be.syderel.notele.models;

/**
 * The module types a menu entry or a deeplink target can have, with their raw strings.
 */
public enum ModuleType {
    LEVEL2("level2"),
    LEVEL3("level3"),
    ARTICLES("articles"),
    ARTICLE("article"),
    GAMES("games"),
    PROG_TV("progtv"),
    LIVE("live"),
    LIVE_EVENT("live_event");

    private String type;

    ModuleType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for an unknown or null type. The match is exact and case-sensitive.
     */
    public static ModuleType fromType(String type) {
        for (ModuleType moduleType : values()) {
            if (moduleType.type.equals(type)) {
                return moduleType;
            }
        }
        return null;
    }
}
