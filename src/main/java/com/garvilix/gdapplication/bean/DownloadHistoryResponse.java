/*
 * Gson fills the fields from "file_name" and "file_path". The class is Serializable so a list can
 * travel as the "files" extra, and the path is the url from which the saved file's name is
 * derived.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One downloadable PDF: the name shown and the url it is fetched from.
 */
public class DownloadHistoryResponse implements Serializable {

    @SerializedName("file_name")
    @Expose
    private String fileName;

    @SerializedName("file_path")
    @Expose
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
