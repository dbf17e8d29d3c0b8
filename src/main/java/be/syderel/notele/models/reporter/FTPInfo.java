package be.syderel.notele.models.reporter;

/**
 * An FTP server a report is sent to: host, account and directory; filled by Gson.
 */
public class FTPInfo {
    /**
     * Gson fills these fields by name, so renaming one leaves it null.
     */
    private String host, login, password, directory;

    public String getDirectory() {
        return directory;
    }

    public String getHost() {
        return host;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
