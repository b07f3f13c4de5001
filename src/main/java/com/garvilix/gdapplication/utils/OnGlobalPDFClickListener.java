/*
 * Callback for a PDF row's button, giving the row's position and which action was asked for.
 */
package com.garvilix.gdapplication.utils;

public interface OnGlobalPDFClickListener {
    /**
     * action is "download" or "open".
     */
    void downloadOrOpenFile(int position, String action);
}
