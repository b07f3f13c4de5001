// Stand-in for the OneSignal push SDK; not the real library.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
    public String notificationID, title, body, smallIcon, largeIcon, bigPicture, smallIconAccentColor,
            sound, ledColor, groupKey, groupMessage, fromProjectNumber, rawPayload;
    public int lockScreenVisibility;
}
