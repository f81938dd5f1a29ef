/*
 * Mutable player record with token, age, role level and user id, all as Strings;
 * IModule.loginSuccess fills userId from the server's reply before passing the same object to the
 * listener.
 */
package com.pelnolio.define;

/**
 * The logged-in player, sent to Unity as JSON through its getters.
 */
public class OnlineUser {
    private String token;
    private String age;
    private String roleLv;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
