/*
 * Sets up OneSignal push notifications when the process starts and acts as a process-wide access
 * point for settings kept in SharedPreferences. The constructor stores this object statically, so
 * getAppInstance works from anywhere once the application exists. Each getter and setter fetches
 * the preferences again, and the public fields just hold the last fetched handle. Review state
 * lives in the "review" file; user details and the first-run flag share the "user" file, so
 * logging out also resets the first-run flag.
 */
package com.garvilix.gdapplication.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.garvilix.gdapplication.activity.PostDetailsActivity;
import com.garvilix.gdapplication.activity.SplashActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class ApplicationContextHolder extends MultiDexApplication {

    /**
     * Set in the constructor, which the system runs before any activity or fragment can call
     * getAppInstance.
     */
    public static ApplicationContextHolder instance;

    private static final String TAG = "ApplicationContextHolder";
    public SharedPreferences reviewHolder;
    public SharedPreferences userDetails;
    public SharedPreferences firstTimeHolder;

    public static ApplicationContextHolder getAppInstance() {
        return instance;
    }

    public ApplicationContextHolder() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notifications arriving while the app is in front are shown as normal system
        // notifications, and the device unsubscribes when the user turns notifications off.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new ExampleNotificationReceivedHandler())
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Reads the payload fields but only logs the notification ID and any "customkey" value.
     */
    private class ExampleNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            JSONObject data = notification.payload.additionalData;
            String notificationID = notification.payload.notificationID;
            String title = notification.payload.title;
            String body = notification.payload.body;
            String smallIcon = notification.payload.smallIcon;
            String largeIcon = notification.payload.largeIcon;
            String bigPicture = notification.payload.bigPicture;
            String smallIconAccentColor = notification.payload.smallIconAccentColor;
            String sound = notification.payload.sound;
            String ledColor = notification.payload.ledColor;
            int lockScreenVisibility = notification.payload.lockScreenVisibility;
            String groupKey = notification.payload.groupKey;
            String groupMessage = notification.payload.groupMessage;
            String fromProjectNumber = notification.payload.fromProjectNumber;
            String rawPayload = notification.payload.rawPayload;

            Log.i("OneSignalExample", "NotificationID received: " + notificationID);

            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }

    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Opens the post details screen when the notification carries additional data,
         * otherwise the splash screen.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String post_id = null;
            // Opens the splash screen by default. Any additional data switches the target to post
            // details, and post_id stays null when that key is absent.
            Class to = SplashActivity.class;
            String from = "Notification";
            if (data != null) {
                to = PostDetailsActivity.class;
                post_id = data.optString("post_id", null);
            }

            Intent intent1 = new Intent(getApplicationContext(), to);
            // NEW_TASK is required because the start comes from the application context, not an
            // activity. REORDER_TO_FRONT brings an existing instance of the target forward.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent1.putExtra("post_id", post_id);
            // "from" tells the opened screen that the launch came from a notification.
            intent1.putExtra("from", from);
            startActivity(intent1);
        }
    }

    /**
     * commit writes synchronously, so the values are on disk when this returns.
     */
    public void saveReviewDone(boolean want, boolean did_review, String date) {
        reviewHolder = getSharedPreferences("review", MODE_PRIVATE);
        SharedPreferences.Editor editor = reviewHolder.edit();
        editor.putBoolean("want", want);
        editor.putBoolean("did_review", did_review);
        editor.putString("date", date);
        editor.commit();
    }

    public void saveUserDetails(String user_id, String full_name, String email, String mobile_no, String password) {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = userDetails.edit();
        editor.putString("user_id", user_id);
        editor.putString("full_name", full_name);
        editor.putString("email", email);
        editor.putString("mobile_no", mobile_no);
        editor.remove("password"); // the password is not kept on the device
        editor.commit();
    }

    public String getSavedUserId() {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = "";
        if (userDetails != null) {
            user_id = userDetails.getString("user_id", "");
        }
        return user_id;
    }

    public String getFullName() {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        String full_name = "";
        if (userDetails != null) {
            full_name = userDetails.getString("full_name", "");
        }
        return full_name;
    }

    public String getEmail() {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        String email = "";
        if (userDetails != null) {
            email = userDetails.getString("email", "");
        }
        return email;
    }

    public String getMobile() {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        String mobile_no = "";
        if (userDetails != null) {
            mobile_no = userDetails.getString("mobile_no", "");
        }
        return mobile_no;
    }

    /**
     * Returns "" when the key is absent, which is the state saveUserDetails leaves, since it
     * removes the key.
     */
    public String getPassword() {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        String password = "";
        if (userDetails != null) {
            password = userDetails.getString("password", "");
        }
        return password;
    }

    /**
     * Stored in the "user" file, so doLogout clears it as well.
     */
    public void saveFirstTime(boolean is_first_time) {
        firstTimeHolder = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = firstTimeHolder.edit();
        editor.putBoolean("is_first_time", is_first_time);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install or a cleared "user" file reads as a first run.
     */
    public boolean isFirstTime() {
        firstTimeHolder = getSharedPreferences("user", MODE_PRIVATE);
        boolean is_first_time = false;
        if (firstTimeHolder != null) {
            is_first_time = firstTimeHolder.getBoolean("is_first_time", true);
        }
        return is_first_time;
    }


    /**
     * With nothing saved, want reads true, isReviewed reads false and the date reads "".
     */
    public boolean getWant() {
        reviewHolder = getSharedPreferences("review", MODE_PRIVATE);
        boolean want = false;
        if (reviewHolder != null) {
            want = reviewHolder.getBoolean("want", true);
        }
        return want;
    }

    public boolean isReviewed() {
        reviewHolder = getSharedPreferences("review", MODE_PRIVATE);
        boolean did_review = false;
        if (reviewHolder != null) {
            did_review = reviewHolder.getBoolean("did_review", false);
        }
        return did_review;
    }

    public String getReviewDate() {
        reviewHolder = getSharedPreferences("review", MODE_PRIVATE);
        String date = "";
        if (reviewHolder != null) {
            date = reviewHolder.getString("date", "");
        }
        return date;
    }

    /**
     * Clears the whole "user" file, including is_first_time, so isFirstTime returns true
     * afterwards.
     */
    public void doLogout() {
        userDetails = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = userDetails.edit();
        editor.clear();
        editor.commit();
    }

}
