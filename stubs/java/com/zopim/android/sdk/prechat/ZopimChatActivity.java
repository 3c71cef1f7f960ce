/* Stand-in for Zopim chat's ZopimChatActivity: a plain chat screen placeholder saying "Chat", with the chat messages received by push. */
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.PushData;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only chat received by push; the Zopim SDK's chat screen also lets the visitor send
        // messages.
        StringBuilder text = new StringBuilder("Chat");
        for (PushData data : ZopimChatApi.getReceivedMessages()) {
            if (data.getType() == PushData.Type.END) {
                text.append("\n\nThe chat has ended.");
            } else {
                text.append("\n\n").append(data.getAuthor()).append(": ").append(data.getMessage());
            }
        }
        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        setContentView(textView);
    }
}
