// Stand-in for the live-chat SDK entry point (com.zoho.livechat.android.ZohoLiveChat): there is no chat service here; show() says so in a toast.
package com.zoho.livechat.android;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ZohoLiveChat {

    private ZohoLiveChat() {
    }

    public static final class Chat {

        /** Shows a notice in place of the chat window. */
        public static void show() {
            Log.i("ZohoLiveChat", "Chat.show: no live chat service here");
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                Toast.makeText(app, "Live chat: no chat service on this machine", Toast.LENGTH_LONG).show();
            } catch (ReflectiveOperationException e) {
                Log.w("ZohoLiveChat", "Chat.show: no application", e);
            }
        }
    }

    public static final class Notification {

        public static int getBadgeCount() {
            return 0;
        }
    }
}
