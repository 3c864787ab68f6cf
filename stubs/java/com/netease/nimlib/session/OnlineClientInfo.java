// Stand-in for the IM SDK (not served here): another client signed in with the same account.
package com.netease.nimlib.session;

public class OnlineClientInfo {
    public int clientType;
}
