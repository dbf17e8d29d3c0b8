/*
 * Holds the fields of a tip form and its attachments, looked up by file type. Finding, testing and
 * removing all go through getFileOfType, which returns the first file of a type, so these methods
 * reach one file per type.
 */
package be.syderel.notele.models;

import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;

import java.util.ArrayList;

/**
 * A tip sent to the newsroom, with its attached files.
 */
public class AlertezNous {
    private String subject, location, message, firstName, lastName, email, phone;
    /**
     * Starts empty, and getFiles returns this same list, so callers add attachments through it.
     */
    private ArrayList<ReporterFile> files = new ArrayList<>();

    public boolean containsFileOfType(ReporterFileType type) {
        return getFileOfType(type) != null;
    }

    /** The attached file of that type, or null. */
    public ReporterFile getFileOfType(ReporterFileType type) {
        // Scans in insertion order, so when two files share a type the earlier one wins.
        for (ReporterFile file : files) {
            if (file.getType() == type) {
                return file;
            }
        }
        return null;
    }

    public void removeFile(ReporterFileType type) {
        // Removes only the first file of that type. With none, this calls remove(null), which
        // changes nothing unless the list holds a null entry.
        files.remove(getFileOfType(type));
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<ReporterFile> getFiles() {
        return files;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubject() {
        return subject;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
