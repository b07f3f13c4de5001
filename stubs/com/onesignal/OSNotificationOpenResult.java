// Stand-in for the OneSignal push SDK; not the real library.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;
}
