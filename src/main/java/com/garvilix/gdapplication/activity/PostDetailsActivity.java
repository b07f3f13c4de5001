/*
 * Shows one post as HTML in a WebView, with up to five PDF files, each offered behind a "Download
 * @ price" button, plus a button that forwards a shared PDF list to another screen. The post comes
 * from the launching intent, or is fetched by id when the screen is opened from a notification. A
 * tap on a file button opens the local copy when its label is "View". Otherwise a free file
 * downloads at once, while a priced file first gets a server-made payment hash, runs the PayUmoney
 * flow, and downloads in onActivityResult. DownloadManager saves the file to the public Downloads
 * folder, and the completion receiver copies it into the "GD App Files" folder and relabels the
 * button. The slot index currentDownoadButton and the pending download id refid carry the state
 * across these asynchronous steps, and the button labels themselves act as state.
 */
package com.garvilix.gdapplication.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;
import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.GlobalPDFResponse;
import com.garvilix.gdapplication.bean.Post;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.garvilix.gdapplication.utils.AsyncTaskCompleteListener;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PostDetailsActivity extends AppCompatActivity implements AsyncTaskCompleteListener, View.OnClickListener {
    /**
     * Slots one to five map to the post's first to fifth file fields; globalPdfButton is made
     * visible only once a non-empty shared PDF list has arrived.
     */
    private Button downloadButtonOne, downloadButtonTwo, downloadButtonThree, downloadButtonFour, downloadButtonFive,globalPdfButton;
    private LinearLayout downloadLayoutOne, downloadLayoutTwo, downloadLayoutThree, downloadLayoutFour, downloadLayoutFive;
    private TextView contentTextView, fileOneTextView, fileTwoTextView, fileThreeTextView, fileFourTextView, fileFiveTextView;
    /**
     * Supplies the user's mobile, name and email for the payment request and the saved user id for
     * the download history call.
     */
    private ApplicationContextHolder App;
    /**
     * Built in startPurchaseFlow; the merchant hash is set on it in the hash callback before the
     * payment flow starts.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    private Post postBean;
    private String post_id;
    private String title;

    /**
     * Stays "main" unless the intent carries "from"; only the value "Notification" makes onCreate
     * fetch the post by id.
     */
    private String from = "main";
    private WebView webview;
    ProgressBar progressBar;

    private DownloadManager downloadManager;
    /**
     * DownloadManager id of the one download this screen is waiting for, or -1 when none is
     * pending. Enqueuing another download replaces it, so only the latest is tracked.
     */
    private long refid = -1;
    /**
     * Slot (1 to 5) of the file button last tapped, or 0 after a completion has been handled. The
     * permission result, payment result and download receiver all read it to pick the post fields
     * and button, so they act on whatever slot is stored when they run.
     */
    private int currentDownoadButton = 0;

    private boolean isReceiverRegistered = false;
    private static final int PERMISSION_REQUEST_CODE = 1;
    SweetAlertDialog pDialog;
    /**
     * Shared PDF list from the server; null until the response arrives, and passed whole to the
     * list screen.
     */
    private ArrayList<GlobalPDFResponse> files;

    /**
     * The post must be ready before initView runs, because initView reads postBean throughout;
     * with the notification path postBean stays null until the fetch returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details_new);

        App = ApplicationContextHolder.getAppInstance();

        postBean = (Post) getIntent().getSerializableExtra("post");
        title = getIntent().getStringExtra("title");
        post_id = getIntent().getStringExtra("post_id");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }

        getSupportActionBar().setTitle(title);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Only the notification path lacks a post object, so it loads one by id and calls initView
        // from the callback.
        if (from.equals("Notification")) {
            getPostById();
        } else {
            initView();
        }
    }

    /**
     * Opened from a notification, the screen has only the post's id: the post is loaded first.
     */
    private void getPostById() {
        ApiClient.showProgress(this, "Please wait...");
        ApiClient.getClient().create(ApiInterface.class).getPostById(post_id).enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                ApiClient.dismissProgress();
                // Retrofit gives a null body for a non-2xx reply as well, so both a missing post
                // and a server error end in the toast and close the screen.
                postBean = response.body();
                if (postBean != null) {
                    initView();
                } else {
                    Toast.makeText(PostDetailsActivity.this, "Looks like something went wrong!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                // A network failure closes the screen without a message, since there is no post to
                // show.
                ApiClient.dismissProgress();
                t.printStackTrace();
                finish();
            }
        });
    }

    /**
     * Puts the post content into the subject extra of a plain-text share chooser.
     */
    private void shareThisPostUrl() {
        String shareBody = getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, postBean.getPostContent());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Fills the five file slots, wires the clicks, starts listening for download completions,
     * loads the HTML, and fetches the shared PDF list. Each slot follows the same steps with its
     * own post fields.
     */
    private void initView() {

        globalPdfButton = findViewById(R.id.post_btn_download_global);

        downloadLayoutOne = findViewById(R.id.download_linear_one);
        downloadLayoutTwo = findViewById(R.id.download_linear_two);
        downloadLayoutThree = findViewById(R.id.download_linear_three);
        downloadLayoutFour = findViewById(R.id.download_linear_four);
        downloadLayoutFive = findViewById(R.id.download_linear_five);

        fileOneTextView = findViewById(R.id.post_txt_file_one);
        fileTwoTextView = findViewById(R.id.post_txt_file_two);
        fileThreeTextView = findViewById(R.id.post_txt_file_three);
        fileFourTextView = findViewById(R.id.post_txt_file_four);
        fileFiveTextView = findViewById(R.id.post_txt_file_five);

        downloadButtonOne = findViewById(R.id.post_btn_download_one);
        downloadButtonTwo = findViewById(R.id.post_btn_download_two);
        downloadButtonThree = findViewById(R.id.post_btn_download_three);
        downloadButtonFour = findViewById(R.id.post_btn_download_four);
        downloadButtonFive = findViewById(R.id.post_btn_download_five);

        // A slot is shown only when both its file URL and its price are non-empty; otherwise its
        // row keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(postBean.getFile()) && !TextUtils.isEmpty(postBean.getPrice())) {
            downloadLayoutOne.setVisibility(View.VISIBLE);
            downloadButtonOne.setText("Download @ " + postBean.getPrice());

            String fileNameText = "";

            if (postBean.getFileName() != null && !TextUtils.isEmpty(postBean.getFileName())) {
                fileNameText = postBean.getFileName();
            } else {
                fileNameText = postBean.getFile().substring(postBean.getFile().lastIndexOf('/') + 1, postBean.getFile().length());
                fileNameText = fileNameText.substring(0, fileNameText.lastIndexOf('.'));
            }

            fileOneTextView.setText(fileNameText);

            // The local copy's name is always the URL-derived base plus ".pdf", even when a
            // display name was given, so it matches the name that openThisFile and the completion
            // copy use.
            String localFileName = postBean.getFile().substring(postBean.getFile().lastIndexOf('/') + 1, postBean.getFile().length());
            localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));
            File gdAppFolder = new File((Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator), localFileName + ".pdf");
            // A copy already present in "GD App Files" turns the button into "View", so tapping it
            // opens the file instead of paying again.
            if (gdAppFolder.exists()) {
                downloadButtonOne.setText("View");
            }
        }

        if (!TextUtils.isEmpty(postBean.getSfile()) && !TextUtils.isEmpty(postBean.getSprice())) {
            downloadLayoutTwo.setVisibility(View.VISIBLE);
            downloadButtonTwo.setText("Download @ " + postBean.getSprice());

            String fileNameText = "";

            if (postBean.getsFileName() != null && !TextUtils.isEmpty(postBean.getsFileName())) {
                fileNameText = postBean.getsFileName();
            } else {
                fileNameText = postBean.getSfile().substring(postBean.getSfile().lastIndexOf('/') + 1, postBean.getSfile().length());
                fileNameText = fileNameText.substring(0, fileNameText.lastIndexOf('.'));
            }

            fileTwoTextView.setText(fileNameText);

            String localFileName = postBean.getSfile().substring(postBean.getSfile().lastIndexOf('/') + 1, postBean.getSfile().length());
            localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));
            File gdAppFolder = new File((Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator), localFileName + ".pdf");
            if (gdAppFolder.exists()) {
                downloadButtonTwo.setText("View");
            }
        }

        if (!TextUtils.isEmpty(postBean.getTfile()) && !TextUtils.isEmpty(postBean.getTpric())) {
            downloadLayoutThree.setVisibility(View.VISIBLE);
            downloadButtonThree.setText("Download @ " + postBean.getTpric());

            String fileNameText = "";

            if (postBean.gettFileName() != null && !TextUtils.isEmpty(postBean.gettFileName())) {
                fileNameText = postBean.gettFileName();
            } else {
                fileNameText = postBean.getTfile().substring(postBean.getTfile().lastIndexOf('/') + 1, postBean.getTfile().length());
                fileNameText = fileNameText.substring(0, fileNameText.lastIndexOf('.'));
            }

            fileThreeTextView.setText(fileNameText);

            String localFileName = postBean.getTfile().substring(postBean.getTfile().lastIndexOf('/') + 1, postBean.getTfile().length());
            localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));
            File gdAppFolder = new File((Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator), localFileName + ".pdf");
            if (gdAppFolder.exists()) {
                downloadButtonThree.setText("View");
            }
        }

        if (!TextUtils.isEmpty(postBean.getFofile()) && !TextUtils.isEmpty(postBean.getFoprice())) {
            downloadLayoutFour.setVisibility(View.VISIBLE);
            downloadButtonFour.setText("Download @ " + postBean.getFoprice());

            String fileNameText = "";

            if (postBean.getFoFileName() != null && !TextUtils.isEmpty(postBean.getFoFileName())) {
                fileNameText = postBean.getFoFileName();
            } else {
                fileNameText = postBean.getFofile().substring(postBean.getFofile().lastIndexOf('/') + 1, postBean.getFofile().length());
                fileNameText = fileNameText.substring(0, fileNameText.lastIndexOf('.'));
            }

            fileFourTextView.setText(fileNameText);

            String localFileName = postBean.getFofile().substring(postBean.getFofile().lastIndexOf('/') + 1, postBean.getFofile().length());
            localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));
            File gdAppFolder = new File((Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator), localFileName + ".pdf");
            if (gdAppFolder.exists()) {
                downloadButtonFour.setText("View");
            }

        }

        if (!TextUtils.isEmpty(postBean.getFifile()) && !TextUtils.isEmpty(postBean.getFiprice())) {
            downloadLayoutFive.setVisibility(View.VISIBLE);
            downloadButtonFive.setText("Download @ " + postBean.getFiprice());


            String fileNameText = "";

            if (postBean.getFiFileName() != null && !TextUtils.isEmpty(postBean.getFiFileName())) {
                fileNameText = postBean.getFiFileName();
            } else {
                fileNameText = postBean.getFifile().substring(postBean.getFifile().lastIndexOf('/') + 1, postBean.getFifile().length());
                fileNameText = fileNameText.substring(0, fileNameText.lastIndexOf('.'));
            }

            fileFiveTextView.setText(fileNameText);

            String localFileName = postBean.getFifile().substring(postBean.getFifile().lastIndexOf('/') + 1, postBean.getFifile().length());
            localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));
            File gdAppFolder = new File((Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator), localFileName + ".pdf");
            if (gdAppFolder.exists()) {
                downloadButtonFive.setText("View");
            }

        }

        downloadButtonOne.setOnClickListener(PostDetailsActivity.this);
        downloadButtonTwo.setOnClickListener(PostDetailsActivity.this);
        downloadButtonThree.setOnClickListener(PostDetailsActivity.this);
        downloadButtonFour.setOnClickListener(PostDetailsActivity.this);
        downloadButtonFive.setOnClickListener(PostDetailsActivity.this);

        globalPdfButton.setOnClickListener(PostDetailsActivity.this);

        // Completion broadcasts from DownloadManager drive the relabel-and-copy step in
        // onComplete.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // initWebView needs postBean, which is set by now on both entry paths.
        initWebView();
        // Started after the views are found, because its callback shows globalPdfButton.
        callAPiAndGetGlobalPDFUrl();
    }

    /**
     * The progress dialog is dismissed on every outcome; the button is shown only for a successful
     * reply with at least one entry.
     */
    private void callAPiAndGetGlobalPDFUrl() {
        ApiClient.showProgress(this, "Please wait...");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getGlobalPDF().enqueue(new Callback<ArrayList<GlobalPDFResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<GlobalPDFResponse>> call, Response<ArrayList<GlobalPDFResponse>> response) {
                ApiClient.dismissProgress();
                if (response.isSuccessful()) {
                    files = response.body();
                    if (files != null && files.size() > 0) {
                        globalPdfButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GlobalPDFResponse>> call, Throwable t) {
                ApiClient.dismissProgress();
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A download that ended while the screen was paused sent its broadcast to no one.
        int status = refid == -1 ? 0 : downloadStatus(refid);
        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
            // The synthetic intent carries refid so the receiver's id check passes; the receiver
            // then sets refid to -1, so a late real broadcast for the same id is ignored.
            onComplete.onReceive(this, new Intent().putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, refid));
        }
        super.onResume();
    }

    /**
     * Configures the WebView and renders the post's HTML content directly from memory.
     */
    private void initWebView() {
        webview = findViewById(R.id.about_us_webview);
        progressBar = findViewById(R.id.progressBar1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Must come after webview is assigned, since it reads webview's settings.
        enableHTML5AppCache();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new myWebClient());

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        String data = postBean.getPostContent();
        // With a null base URL the content is loaded as data, so links are resolved by the WebView
        // client below rather than against a page address.
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * Rebuilds the same local name as initView ("notes.v2.pdf" becomes "notes.v2.pdf" in "GD App
     * Files") and opens it through a FileProvider content URI. The authority string must match the
     * provider declared for the app, or getUriForFile throws.
     */
    private void openThisFile(String urlPath) {
        String localFileName = urlPath.substring(urlPath.lastIndexOf('/') + 1, urlPath.length());
        localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));
        File gdAppFolder = new File((Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator), localFileName + ".pdf");
        Uri path = FileProvider.getUriForFile(this, "com.garvilix.gdapplication.provider", new File(gdAppFolder.getPath()));
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The read grant lets the chosen viewer read the content URI without storage permission of
        // its own.
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(pdfIntent, "Open File");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            final String appPackageName = "com.adobe.reader";
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * The "Downloading.." label doubles as a guard: a second tap on the same button while it shows
     * that text returns at once, compared without regard to case.
     */
    private void startDownload(Button downloadBtn, String fileId, String file, String price) {

        if (downloadBtn.getText().toString().equalsIgnoreCase("Downloading..")) {
            return;
        }

        downloadBtn.setText("Downloading..");

        if (!TextUtils.isEmpty(file)) {
            String localFileName = file.substring(file.lastIndexOf('/') + 1, file.length());
            localFileName = localFileName.substring(0, localFileName.lastIndexOf('.'));

            Uri downloadUri = Uri.parse(file);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // The file goes to the public Downloads folder under base + ".pdf", over Wi-Fi or
            // mobile data but not while roaming, and the system shows a notification when it is
            // done.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(localFileName + ".pdf")
                    .setDescription("GD App")
                    .setVisibleInDownloadsUi(true)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFileName + ".pdf");
            // Remembering the id lets onComplete and onResume match the finished download to this
            // screen.
            refid = downloadManager.enqueue(request);

            // The download is recorded on the server as soon as it is queued, before it has
            // finished.
            callAPIAndsubmitFile(fileId, price);
        } else {
            Toast.makeText(PostDetailsActivity.this, "Looks like something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    private void setUI() {
        contentTextView.setText(fromHtml(postBean.getPostContent()));
    }

    /**
     * Routes link taps: mailto links become an email intent and everything else loads inside the
     * same WebView. shouldOverrideUrlLoading always returns true, so the WebView never navigates
     * on its own.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Reload is called after handing the mail link off, and the method returns true so
                // the WebView does not try to open the mailto URL itself.
                view.reload();
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Android 7.0 (API 24) and later need the mode argument; legacy mode keeps the same block
     * spacing as the older single-argument call.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Builds a fresh dialog each time; it cannot be cancelled by the user, so dismissProgress must
     * be called to close it.
     */
    public void showProgress(String msg) {
        pDialog = new SweetAlertDialog(PostDetailsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#0260a6"));
        pDialog.setTitleText(msg);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Only valid after showProgress, since pDialog stays null until then.
     */
    public void dismissProgress() {
        pDialog.cancel();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Reached only after the user answers the storage request. On a grant it redoes the action for
     * the stored slot: open when the label is "View", otherwise download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which comes with an interrupted request, counts as
                // denied.
                boolean WRITEExternalStorage = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (WRITEExternalStorage) {
                    switch (currentDownoadButton) {
                        case 1:
                            if (downloadButtonOne.getText().equals("View")) {
                                openThisFile(postBean.getFile());
                            } else {
                                // Permission is asked for only before opening a file, before a
                                // free download, or after a successful payment, so a direct
                                // download here never skips a payment.
                                startDownload(downloadButtonOne, postBean.getFile_id(), postBean.getFile(), postBean.getPrice());
                            }
                            break;
                        case 2:
                            if (downloadButtonTwo.getText().equals("View")) {
                                openThisFile(postBean.getSfile());
                            } else {
                                startDownload(downloadButtonTwo, postBean.getSfile_id(), postBean.getSfile(), postBean.getSprice());
                            }
                            break;
                        case 3:
                            if (downloadButtonThree.getText().equals("View")) {
                                openThisFile(postBean.getTfile());
                            } else {
                                startDownload(downloadButtonThree, postBean.getTfile_id(), postBean.getTfile(), postBean.getTpric());
                            }
                            break;
                        case 4:
                            if (downloadButtonFour.getText().equals("View")) {
                                openThisFile(postBean.getFofile());
                            } else {
                                startDownload(downloadButtonFour, postBean.getFofile_id(), postBean.getFofile(), postBean.getFoprice());
                            }
                            break;
                        case 5:
                            if (downloadButtonFive.getText().equals("View")) {
                                openThisFile(postBean.getFifile());
                            } else {
                                startDownload(downloadButtonFive, postBean.getFifile_id(), postBean.getFifile(), postBean.getFiprice());
                            }
                            break;
                    }
                    Toast.makeText(this, "All Permissions granted, Hit Download Button Again !", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * The action bar's up arrow closes this screen, like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Listener callback that marks the stored slot as downloaded and clears the slot; with slot 0
     * it does nothing.
     */
    @Override
    public void onTaskCompleted(String data) {
        switch (currentDownoadButton) {
            case 1:
                downloadButtonOne.setText("View");
                currentDownoadButton = 0;
                break;
            case 2:
                downloadButtonTwo.setText("View");
                currentDownoadButton = 0;
                break;
            case 3:
                downloadButtonThree.setText("View");
                currentDownoadButton = 0;
                break;
            case 4:
                downloadButtonFour.setText("View");
                currentDownoadButton = 0;
                break;
            case 5:
                downloadButtonFive.setText("View");
                currentDownoadButton = 0;
                break;
        }

    }

    /**
     * Handles the end of the tracked download: relabels the stored slot and, on success, copies
     * the file into "GD App Files" where initView and openThisFile look for it.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (referenceId != refid) {
                return; // another download, or this one is handled already
            }
            // Cleared before any other work, so the onResume replay and the real broadcast cannot
            // both process the same download.
            refid = -1;
            boolean successful = downloadStatus(referenceId) == DownloadManager.STATUS_SUCCESSFUL;

            DashboardActivity.createDirIfNotExists("GD App Files" + File.separator);

            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            String targetRoot = Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator;

            File downloadedDirectory = new File(root);
            File targetDirectory = new File(targetRoot);

            String fileName = "";

            switch (currentDownoadButton) {
                case 1:
                    // fileName is the URL's full last segment, e.g. "notes.pdf", which is used for
                    // both the copy source and the target. The download was saved as base +
                    // ".pdf", so the copy finds it only when the URL already ends in ".pdf".
                    fileName = postBean.getFile().substring(postBean.getFile().lastIndexOf('/') + 1, postBean.getFile().length());
                    // A failed download restores the price label so the user can try again; a
                    // success turns it into "View".
                    downloadButtonOne.setText(successful ? "View" : "Download @ " + postBean.getPrice());
                    currentDownoadButton = 0;
                    break;
                case 2:
                    fileName = postBean.getSfile().substring(postBean.getSfile().lastIndexOf('/') + 1, postBean.getSfile().length());
                    downloadButtonTwo.setText(successful ? "View" : "Download @ " + postBean.getSprice());
                    currentDownoadButton = 0;
                    break;
                case 3:
                    fileName = postBean.getTfile().substring(postBean.getTfile().lastIndexOf('/') + 1, postBean.getTfile().length());
                    downloadButtonThree.setText(successful ? "View" : "Download @ " + postBean.getTpric());
                    currentDownoadButton = 0;
                    break;
                case 4:
                    fileName = postBean.getFofile().substring(postBean.getFofile().lastIndexOf('/') + 1, postBean.getFofile().length());
                    downloadButtonFour.setText(successful ? "View" : "Download @ " + postBean.getFoprice());
                    currentDownoadButton = 0;
                    break;
                case 5:
                    fileName = postBean.getFifile().substring(postBean.getFifile().lastIndexOf('/') + 1, postBean.getFifile().length());
                    downloadButtonFive.setText(successful ? "View" : "Download @ " + postBean.getFiprice());
                    currentDownoadButton = 0;
                    break;
            }

            try {
                // Nothing is copied for a failed download; a copy error is only logged, and the
                // button still shows "View".
                if (successful) {
                    exportFile(downloadedDirectory, targetDirectory, fileName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /** The DownloadManager status of the download, or 0 when it is not known. */
    private int downloadStatus(long id) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
        cursor.close();
        return status;
    }

    /**
     * Copies fileName from the Downloads folder into the target folder and returns the new file,
     * or null when the folder cannot be created or either file cannot be opened.
     */
    private File exportFile(File downloadedDirectory, File targetDirectory, String fileName) throws IOException {

        File inputFile = new File(downloadedDirectory + File.separator + fileName);

        boolean success = true;
        if (!targetDirectory.exists()) {
            // mkdir creates only the last folder level; it relies on the parent storage root
            // existing.
            success = targetDirectory.mkdir();
        }

        if (success) {
            File outputFile = new File(targetDirectory.getPath() + File.separator + fileName);

            FileChannel inChannel = null;
            FileChannel outChannel;
            try {
                inChannel = new FileInputStream(inputFile).getChannel();
                // Opening the output truncates any earlier copy of the same name, so a new
                // download replaces it.
                outChannel = new FileOutputStream(outputFile).getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outChannel = null;
            }

            // Nothing to copy when either side could not be opened
            if (inChannel == null || outChannel == null) {
                if (inChannel != null) {
                    inChannel.close();
                }
                return null;
            }

            try {
                // The whole input is copied in one transferTo call starting at offset 0; both
                // channels are closed even when the copy throws.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }

            return outputFile;
        }

        return null;
    }

    /**
     * onPause normally unregisters first, so the exception here is the usual case and is ignored.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }

        super.onDestroy();
    }

    /**
     * Pairs with the registration in onResume; completions that happen while paused are caught up
     * by the status check in onResume.
     */
    @Override
    protected void onPause() {
        try {
            unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }

        super.onPause();
    }


    /**
     * The "message/rfc822" type narrows the chooser to email apps; the recipient is wrapped in an
     * array while the CC goes in as a single string.
     */
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * The slot is stored before processDownload so the later permission, payment and download
     * callbacks know which file they refer to.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.post_btn_download_one:
                currentDownoadButton = 1;
                processDownload((Button) v, postBean.getFile_id(), postBean.getFile(), postBean.getPrice());
                break;

            case R.id.post_btn_download_two:
                currentDownoadButton = 2;
                processDownload((Button) v, postBean.getSfile_id(), postBean.getSfile(), postBean.getSprice());
                break;

            case R.id.post_btn_download_three:
                currentDownoadButton = 3;
                processDownload((Button) v, postBean.getTfile_id(), postBean.getTfile(), postBean.getTpric());
                break;

            case R.id.post_btn_download_four:
                currentDownoadButton = 4;
                processDownload((Button) v, postBean.getFofile_id(), postBean.getFofile(), postBean.getFoprice());
                break;

            case R.id.post_btn_download_five:
                currentDownoadButton = 5;
                processDownload((Button) v, postBean.getFifile_id(), postBean.getFifile(), postBean.getFiprice());
                break;

            case R.id.post_btn_download_global:
                goToDownloadScreen();
                break;
        }
    }

    /**
     * A "View" label opens the local copy once storage permission is held, or asks for it first;
     * any other label goes into the purchase path.
     */
    private void processDownload(Button view, String fileId, String file, String price) {
        showInterstitial();
        if (view.getText().equals("View")) {
            if (checkPermission()) {
                openThisFile(file);
            } else {
                requestPermission(); // Code for permission
            }
        } else {
            startPurchaseFlow(view, fileId, file, price);
        }
    }

    public void showInterstitial() {
    }

    /**
     * The price must parse as a number: "0" or "0.00" downloads for free, a positive value starts
     * a payment, and a negative value does nothing. For a price of "49", the amount becomes 49.0
     * and is sent as "49.0".
     */
    private void startPurchaseFlow(final Button downloadBtn, final String fileId, final String file, final String price) {
        if (Double.parseDouble(price) == 0) {

            if (checkPermission()) {
                startDownload(downloadBtn, fileId, file, price);
            } else {
                requestPermission(); // Code for permission
            }
        } else {

            if (Double.parseDouble(price) > 0) {

                PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
                payUmoneyConfig.setDoneButtonText("Continue");
                payUmoneyConfig.setPayUmoneyActivityTitle("Buy Now");
                payUmoneyConfig.disableExitConfirmation(true);

                PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
                double amount = 0;
                try {
                    amount = Double.parseDouble(price);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The current time in milliseconds serves as the transaction id, so two payments
                // started in the same millisecond would share one.
                String txnId = System.currentTimeMillis() + "";
                String phone = App.getMobile();
                String productName = "GDApp.pdf";
                String firstName = App.getFullName();
                String email = App.getEmail();
                String merchantId = getResources().getString(R.string.merchant_id);

                String udf1 = "";
                String udf2 = "";
                String udf3 = "";
                String udf4 = "";
                String udf5 = "";
                String udf6 = "";
                String udf7 = "";
                String udf8 = "";
                String udf9 = "";
                String udf10 = "";

                builder.setAmount(String.valueOf(amount))
                        .setTxnId(txnId)
                        .setPhone(phone)
                        .setProductName(productName)
                        .setFirstName(firstName)
                        .setEmail(email)
                        .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                        .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                        .setUdf1(udf1)
                        .setUdf2(udf2)
                        .setUdf3(udf3)
                        .setUdf4(udf4)
                        .setUdf5(udf5)
                        .setUdf6(udf6)
                        .setUdf7(udf7)
                        .setUdf8(udf8)
                        .setUdf9(udf9)
                        .setUdf10(udf10)
                        .setKey(getResources().getString(R.string.merchant_key))
                        .setIsDebug(false)
                        .setMerchantId(merchantId);

                try {
                    mPaymentParams = builder.build();
                    // The hash request gets the same key, transaction id, amount string, product
                    // name, first name and email as the builder, so the server's hash covers the
                    // values the SDK will send.
                    getHashkey(getResources().getString(R.string.merchant_key), txnId, String.valueOf(amount), productName, firstName, email);

                } catch (Exception e) {
                    // An exception from building the parameters is shown as a toast and no hash is
                    // requested.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks the server for the payment hash and, when it is non-empty, sets it on mPaymentParams
     * and launches the PayUmoney screen, whose result returns through onActivityResult.
     */
    public void getHashkey(final String merchantKey, final String transactionId, String amount, String productName, String name, String email) {
        ApiClient.showProgress(this, "Please wait...");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.newHashCall(merchantKey, transactionId, amount, productName, name, email).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                ApiClient.dismissProgress();
                Log.e("GD App", "hash res " + response.body());
                try {

                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // getString throws JSONException when the "payment_hash" key is missing; that
                    // exception is logged and the flow stops.
                    String payment_hash_from_server = jsonObject.getString("payment_hash");

                    if (!payment_hash_from_server.isEmpty() && !payment_hash_from_server.equals("")) {
                        mPaymentParams.setMerchantHash(payment_hash_from_server);
                        PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, PostDetailsActivity.this, R.style.PayumoneyAppTheme, false);
                    } else {
                        Toast.makeText(PostDetailsActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                        Log.e("GD App", "hash empty");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ApiClient.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("GD App", "hash error " + t.toString());
                ApiClient.dismissProgress();
            }
        });
    }

    /**
     * Only a PayUmoney result with RESULT_OK and data is handled; a cancelled flow leaves the
     * button label unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);

        Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && intentData != null) {
            TransactionResponse transactionResponse = intentData.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = intentData.getParcelableExtra("result");

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // A successful payment downloads the file of the stored slot, or asks for storage
                // permission first, in which case onRequestPermissionsResult starts the download.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction

                    if (checkPermission()) {
                        switch (currentDownoadButton) {
                            case 1:
                                startDownload(downloadButtonOne, postBean.getFile_id(), postBean.getFile(), postBean.getPrice());
                                break;
                            case 2:
                                startDownload(downloadButtonTwo, postBean.getSfile_id(), postBean.getSfile(), postBean.getSprice());
                                break;
                            case 3:
                                startDownload(downloadButtonThree, postBean.getTfile_id(), postBean.getTfile(), postBean.getTpric());
                                break;
                            case 4:
                                startDownload(downloadButtonFour, postBean.getFofile_id(), postBean.getFofile(), postBean.getFoprice());
                                break;
                            case 5:
                                startDownload(downloadButtonFive, postBean.getFifile_id(), postBean.getFifile(), postBean.getFiprice());
                                break;
                        }
                    } else {
                        requestPermission(); // Code for permission
                    }
                } else {
                    Toast.makeText(this, "Oops! Looks like the server is down right now, Your Transaction will be refunded if deducted!", Toast.LENGTH_SHORT).show();
                }

                String payuResponse = transactionResponse.getPayuResponse();
                String merchantResponse = transactionResponse.getTransactionDetails();

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d("PayU", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d("PayU", "Both objects are null!");
            }
        }
    }

    /**
     * Records the user id, file id and price as a download history entry; success shows a toast
     * and failure is only logged.
     */
    private void callAPIAndsubmitFile(String fileId, String price) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", App.getSavedUserId());
        hashMap.put("file_id", fileId);
        hashMap.put("price", price);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.saveDownloadHistory(hashMap).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(PostDetailsActivity.this, "Saved to cloud!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Turns on DOM storage and the WebView application cache in the app's own cache directory;
     * LOAD_DEFAULT uses cached content when it is still valid.
     */
    private void enableHTML5AppCache() {

        webview.getSettings().setDomStorageEnabled(true);

        // Set application Caches Path
        webview.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");

        webview.getSettings().setAppCacheEnabled(true);

        // Enable Cache Usage
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    /**
     * Passes the shared PDF list as a serializable extra; the button is shown only after a
     * non-empty list has arrived.
     */
    private void goToDownloadScreen() {
        Intent intent = new Intent(this, GlobalPDFDownloadActivity.class);
        intent.putExtra("files", files);
        startActivity(intent);
    }
}
