package be.syderel.notele.models.live;

/**
 * How a live is played: in the native player from a stream URL, or in a web view from an iframe.
 */
public enum LivePlayerType {
    STREAM("stream"),
    IFRAME("iframe");

    private String type;

    LivePlayerType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for a type other than stream or iframe, or for a null one. A switch on that
     * result throws.
     */
    public static LivePlayerType fromType(String type) {
        for (LivePlayerType playerType : values()) {
            if (playerType.type.equals(type)) {
                return playerType;
            }
        }
        return null;
    }
}
