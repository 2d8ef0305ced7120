/*
 * Holds the current UserInfo in memory for the process; it is null until setUser is called.
 */
package com.calrevia.libbase.base;

public enum UserSession {
    USER;

    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo aUser) {
        user = aUser;
    }
}
