/*
 * Maps the role strings sent by the server to enum constants, and getRole maps them back.
 */
package be.syderel.notele.models.user;

public enum UserRole {
    USER("user"),
    EDITOR("editor"),
    SUBSCRIBER("subscriber"),
    ADMIN("admin");

    private String role;

    UserRole(String role) {
        this.role = role;
    }

    /**
     * Compares ignoring case, so "Editor" gives EDITOR; an unknown string, or null, gives null.
     */
    public static UserRole fromRole(String role) {
        for (UserRole value : UserRole.values()) {
            if (value.role.equalsIgnoreCase(role)) {
                return value;
            }
        }
        return null;
    }

    public String getRole() {
        return role;
    }
}
