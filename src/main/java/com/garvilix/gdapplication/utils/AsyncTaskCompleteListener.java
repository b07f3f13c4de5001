/*
 * A callback that receives a string result when a background task finishes.
 */
package com.garvilix.gdapplication.utils;

public interface AsyncTaskCompleteListener {
    public void onTaskCompleted(String response);
}
