/* Stand-in for Zopim chat's PushData: a chat event carried by a push ("type" message or end, "author", "message"). */
package com.zopim.android.sdk.model;

import java.util.Locale;
import java.util.Map;

public class PushData {

    public enum Type {
        MESSAGE, END
    }

    private final Type mType;
    private final String mAuthor;
    private final String mMessage;

    private PushData(Type type, String author, String message) {
        mType = type;
        mAuthor = author;
        mMessage = message;
    }

    /** The chat event in the payload, or null when its "type" names no chat event. */
    public static PushData getChatNotification(Map<String, String> payload) {
        String type = payload.get("type");
        if (type == null) {
            return null;
        }
        Type chatType;
        try {
            chatType = Type.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new PushData(chatType, payload.get("author"), payload.get("message"));
    }

    public Type getType() {
        return mType;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getMessage() {
        return mMessage;
    }
}
