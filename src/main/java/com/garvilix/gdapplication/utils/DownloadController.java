/*
 * Downloads one file over HTTP into a "GD App Files" folder on external storage, saving it as
 * FILE_NAME.pdf. The constructor starts the work at once when a network is available; otherwise it
 * only shows a toast and never calls the listener. A dialog or a toast announces the download
 * depending on show. On success the saved path reaches the listener on the UI thread. On any
 * failure the file is deleted and the listener is not called.
 */
package com.garvilix.gdapplication.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadController {

    private Activity activity;
    /**
     * Buffer size of 2^20 bytes, one mebibyte.
     */
    private final static int MEGABYTE = 1048576;
    ProgressDialog mProgressDialog;
    private String FILE_NAME;
    private String fileUrl;
    private AsyncTaskCompleteListener listener;
    private boolean show;

    /**
     * No separate start call exists: building the object starts the task.
     */
    public DownloadController(Activity activity, String fileUrl, String FILE_NAME, boolean show, AsyncTaskCompleteListener listener) {
        this.activity = activity;
        this.FILE_NAME = FILE_NAME;
        this.fileUrl = fileUrl;
        this.show = show;
        if (NetUtils.isNetworkAvailable(activity)) {
            this.listener = listener;
            new AsyncHttpRequest().execute(fileUrl);
        } else {
            Toast.makeText(activity, "Network Error ! the application cannot connect to the internet. Please check your network connection.", Toast.LENGTH_SHORT).show();
        }
    }

    class AsyncHttpRequest extends AsyncTask<String, Integer, String> {

        private WeakReference<Activity> mainActivityWeakRef;

        @Override
        protected void onPreExecute() {
            if (show) {
                mainActivityWeakRef = new WeakReference<>(activity);
                // Skips the dialog when the activity is gone or finishing, since a dialog cannot
                // be shown on it.
                if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {
                    mProgressDialog = new ProgressDialog(activity);
                    mProgressDialog.setTitle("Please wait...");
                    mProgressDialog.setMessage("Downloading " + FILE_NAME + ".pdf");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.show();
                }
            } else {
                Toast.makeText(activity, "Downloading " + FILE_NAME + ".pdf", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Creates the folder on first use.
            File folder = new File(Environment.getExternalStorageDirectory() + "/GD App Files/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, FILE_NAME + ".pdf");
            try {
                // A failure here is only logged; the FileOutputStream below then creates the file
                // or throws.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Returns -1 when the server sends no length; progress is published only when the
                // length is positive.
                int totalSize = urlConnection.getContentLength();
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                // Copies the body to the file in chunks of up to one mebibyte, stopping when read
                // returns -1 or 0.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                byte[] data = new byte[MEGABYTE];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (totalSize > 0) {
                        // Uses long arithmetic so total * 100 cannot overflow int. For example,
                        // 524288 of 1048576 bytes gives 50.
                        publishProgress((int) (total * 100 / totalSize));
                    }
                }
                fileOutputStream.close();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                file.delete(); // no empty or partial file is left to pass for the download
                return null;

            } catch (final MalformedURLException e) {
                e.printStackTrace();
                file.delete();
                return null;

            } catch (final IOException e) {
                e.printStackTrace();
                file.delete();
                return null;

            }
            // Success returns the absolute location of the saved PDF, which onPostExecute hands to
            // the listener.
            return file.getPath();

        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means the download failed, so the dialog closes without any callback
            // or message.
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            if (result != null) {
                System.out.println("Response ---> " + result);
                listener.onTaskCompleted(result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }
    }
}
