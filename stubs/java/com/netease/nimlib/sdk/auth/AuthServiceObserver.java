// Stand-in for the IM SDK (not served here): its simple name heads the sign-in observer topics.
package com.netease.nimlib.sdk.auth;

public interface AuthServiceObserver {
}
