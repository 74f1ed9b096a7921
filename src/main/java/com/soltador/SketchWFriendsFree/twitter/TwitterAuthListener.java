/*
 * Callbacks the auth dialog uses to report the login outcome and show an error by string resource
 * id.
 */
package com.soltador.SketchWFriendsFree.twitter;

import twitter4j.auth.AccessToken;

public interface TwitterAuthListener {
    void onLoginResult(boolean success, AccessToken accessToken);

    void showError(int messageResId);
}
