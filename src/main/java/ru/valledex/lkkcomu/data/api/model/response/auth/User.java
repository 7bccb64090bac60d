/*
 * Callers fill the four string fields through setters and read them back through getters. Nothing
 * here checks, trims or compares them, so each field stays null until its setter runs.
 */
package ru.valledex.lkkcomu.data.api.model.response.auth;

/** The user being signed in or registered: id, phone (login) and the password typed twice. */
public class User {

    private String id;
    private String phoneNumber;
    private String password;
    /**
     * The repeated password is kept apart from the password, and nothing in this class checks that
     * the two match.
     */
    private String passwordRepeat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordRepeat() {
        return passwordRepeat;
    }

    public void setPasswordRepeat(String passwordRepeat) {
        this.passwordRepeat = passwordRepeat;
    }
}
