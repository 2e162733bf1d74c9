// Stand-in for the Qiniu short-video SDK's licence-check callback.
package com.qiniu.pili.droid.shortvideo;

public interface PLAuthenticationResultCallback {
    void onAuthorizationResult(int result);
}
