// Stand-in for the live-chat SDK entry point (com.zoho.livechat.android.ZohoLiveChat): there is no chat service here.
package com.zoho.livechat.android;

import android.util.Log;

public final class ZohoLiveChat {

    private ZohoLiveChat() {
    }

    public static final class Chat {

        public static void show() {
            Log.i("ZohoLiveChat", "Chat.show: no live chat service, nothing to show");
        }
    }

    public static final class Notification {

        public static int getBadgeCount() {
            return 0;
        }
    }
}
