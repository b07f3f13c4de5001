// Stand-in for the OneSignal push SDK; not the real library.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
}
