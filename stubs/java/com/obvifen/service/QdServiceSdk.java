// Stand-in for the customer-service chat SDK (com.obvifen.service), which is not available here.
// Only the members the app calls; there is no chat service behind it, so getStatus() reports it
// unavailable (not 1) and the login screen hides its chat entry.
package com.obvifen.service;

import android.content.Context;

public class QdServiceSdk {
    private int status = 0;

    public void initCore(Context context, String gameId, String channelId) {
        status = 0;
    }

    public int getStatus() {
        return status;
    }

    public void startChatPage(Context context) {
    }
}
