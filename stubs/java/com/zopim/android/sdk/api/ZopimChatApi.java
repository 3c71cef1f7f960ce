/* Stand-in for Zopim chat's ZopimChatApi: keeps the chat messages that arrived by push, for the chat screen. */
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.PushData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZopimChatApi {
    private static final List<PushData> sReceived = new ArrayList<>();

    public static synchronized void onMessageReceived(PushData data) {
        sReceived.add(data);
    }

    /** The chat events received so far, oldest first. */
    public static synchronized List<PushData> getReceivedMessages() {
        return Collections.unmodifiableList(new ArrayList<>(sReceived));
    }
}
