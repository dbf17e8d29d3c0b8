/*
 * Models a user as plain string fields with getters and setters, plus a list of UserRole values
 * that decides hasAccessToReporter and hasSubscription. Some getters turn a null field into an
 * empty string, while others return the field as it is. User itself never reads the public KEY_
 * constants. The object is Serializable, and the role list is written with it because ArrayList
 * and enum values are serializable.
 */
package be.syderel.notele.models.user;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    /**
     * Each constant holds a parameter name that often differs from the constant's own name; for
     * example, KEY_mail is "newlogin" and KEY_zip is "cp".
     */
    public static String KEY_mail = "newlogin";
    public static String KEY_password = "newpassword";
    public static String KEY_gender = "genre";
    public static String KEY_firstName = "firstName";
    public static String KEY_lastName = "lastName";
    public static String KEY_birthDay = "birthday";
    public static String KEY_postalAddress = "postalAddress";
    public static String KEY_zip = "cp";
    public static String KEY_city = "locality";
    public static String KEY_phoneNumber = "phoneNumber";

    public static String KEY_acceptGdpr = "acceptRgpd";
    public static String KEY_acceptNotify = "acceptNotify";
    public static String KEY_localArea = "localarea";

    public static String KEY_code = "code";
    public static String KEY_picture = "picture";
    public static String KEY_usePersonalData = "usePersonalData";

    private String password;
    private String gender;
    private String firstName;
    private String lastName;
    private String birthDay;
    private String postalAddress;
    private String zipCode;
    private String city;
    private String phoneNumber;

    private String acceptNotify;
    private String gdpr;
    private String localArea;

    private String code;
    // A Uri is not Serializable: the picture is not kept when the user is serialized.
    private transient Uri picture;
    private String usePersonalData;
    private String email;

    /**
     * Both constructors create this list empty, so it is not null after construction; callers add
     * roles to it through getUserRoles.
     */
    private ArrayList<UserRole> userRoles;

    public User() {
        userRoles = new ArrayList<>();
    }

    /**
     * Sets only these five fields and the role list; every other field stays null.
     */
    public User(String email, String lastName, String firstName, String gender, String birthDay) {
        this.email = email;
        this.lastName = lastName;
        this.firstName = firstName;
        this.gender = gender;
        this.birthDay = birthDay;
        userRoles = new ArrayList<>();
    }

    /**
     * Unlike getSignature, this does no null or empty check: with firstName "Ana" and lastName
     * null it returns "Ana null".
     */
    public String getFullName() {
        return this.firstName + " " + this.lastName;
    }

    /**
     * Reporter access depends only on EDITOR; a user holding only ADMIN gets false.
     */
    public boolean hasAccessToReporter() {
        return userRoles.contains(UserRole.EDITOR);
    }

    /**
     * Returns "" if either name is null or empty, so a half-filled profile has no signature;
     * otherwise it returns the two names joined by one space.
     */
    public String getSignature() {
        if( firstName == null || lastName == null || firstName.length() == 0 || lastName.length() == 0)
            return "";
        else return String.format("%s %s", firstName, lastName);
    }

    public boolean hasSubscription() {
        return userRoles.contains(UserRole.SUBSCRIBER);
    }

    public String getAcceptNotify() {
        return acceptNotify;
    }

    /**
     * The getters for birthDay, city, phoneNumber, postalAddress and zipCode turn null into "";
     * the other getters may return null.
     */
    public String getBirthDay() {
        return birthDay == null ? "" : birthDay;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGdpr() {
        return gdpr;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocalArea() {
        return localArea;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public Uri getPicture() {
        return picture;
    }

    public String getPostalAddress() {
        return postalAddress == null ? "" : postalAddress;
    }

    public String getUsePersonalData() {
        return usePersonalData;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this user's roles;
     * NoteleUserWebservice.authenticate fills the roles this way.
     */
    public ArrayList<UserRole> getUserRoles() {
        return userRoles;
    }

    public String getZipCode() {
        return zipCode == null ? "" : zipCode;
    }

    public void setAcceptNotify(String acceptNotify) {
        this.acceptNotify = acceptNotify;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGdpr(String gdpr) {
        this.gdpr = gdpr;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocalArea(String localArea) {
        this.localArea = localArea;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPicture(Uri picture) {
        this.picture = picture;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    public void setUsePersonalData(String usePersonalData) {
        this.usePersonalData = usePersonalData;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
