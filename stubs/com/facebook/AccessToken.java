// Stand-in for the Facebook SDK's AccessToken (com.facebook): a token string, its user and the current token.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    // The name the user had at login; the Graph "me" request answers with it.
    final String userName;

    /**
     * The library's constructor takes an application id, permissions and dates, and no user name.
     */
    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    // The stand-in's tokens do not expire, so there is nothing to refresh.
    public static void refreshCurrentAccessTokenAsync() {
    }
}
