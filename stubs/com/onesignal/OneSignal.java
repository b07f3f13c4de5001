// Stand-in for the OneSignal push SDK: keeps the app's handlers; handleNotification plays the push
// service's part. Not the real library.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    /**
     * The context is ignored in this stub, while the real SDK needs it to start up.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler h) { received = h; return this; }
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler h) { opened = h; return this; }
        // Nothing is displayed or subscribed here, so these two settings have no effect.
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) { return this; }

        /**
         * init only stores the handlers here; the real SDK also starts registering the device with
         * the push service.
         */
        public void init() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }

    /**
     * Plays the push service: gives the received handler a notification built from jsonPayload, and when
     * opened the opened handler an open result (action Opened). JSON keys, all optional, are the payload's
     * field names (notificationID, title, body, ..., int lockScreenVisibility default 1, object
     * additionalData); rawPayload is jsonPayload itself.
     */
    public static void handleNotification(String jsonPayload, boolean opened) throws Exception {
        JSONObject o = new JSONObject(jsonPayload);
        OSNotificationPayload p = new OSNotificationPayload();
        for (Field f : OSNotificationPayload.class.getFields()) {
            if (f.getType() == String.class && !o.isNull(f.getName())) {
                f.set(p, o.getString(f.getName()));
            }
        }
        p.lockScreenVisibility = o.optInt("lockScreenVisibility", 1);
        p.additionalData = o.optJSONObject("additionalData");
        p.rawPayload = jsonPayload;
        OSNotification n = new OSNotification();
        n.payload = p;
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(n);
        }
        if (opened && openedHandler != null) {
            OSNotificationOpenResult r = new OSNotificationOpenResult();
            r.notification = n;
            r.action = new OSNotificationAction();
            r.action.type = OSNotificationAction.ActionType.Opened;
            openedHandler.notificationOpened(r);
        }
    }
}
