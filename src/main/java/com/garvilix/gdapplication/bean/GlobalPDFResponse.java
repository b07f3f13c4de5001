package com.garvilix.gdapplication.bean;

/**
 * A PDF offered on every post: the same row as a download history entry.
 */
public class GlobalPDFResponse extends DownloadHistoryResponse {
}
