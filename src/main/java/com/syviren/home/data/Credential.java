package com.syviren.home.data;

/**
 * Username and password, stored exactly as given with no checks or encoding.
 */
public class Credential {
    String username, password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
