// Stand-in for the Facebook SDK's access token (com.facebook): there is no sign-in service here,
// so nobody is ever signed in and there is no current token.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
