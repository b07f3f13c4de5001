/*
 * Tests a post's file rows and the downloads behind them, against the replacement server and
 * Robolectric's DownloadManager shadow. signIn registers a fresh account and stores it, and
 * postScreen fetches a post and opens its screen. downloadEnds plays the download manager: it
 * marks the first queued request finished and sends the completion broadcast. Paid files go
 * through the payment activity's result, and finished downloads are copied into the app folder
 * under external storage. The global PDF list and the download history share one list activity.
 */
package com.garvilix.gdapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvilix.gdapplication.activity.DashboardActivity;
import com.garvilix.gdapplication.activity.GlobalPDFDownloadActivity;
import com.garvilix.gdapplication.activity.PostDetailsActivity;
import com.garvilix.gdapplication.bean.DownloadHistoryResponse;
import com.garvilix.gdapplication.bean.Post;
import com.garvilix.gdapplication.bean.RegistrationResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

/** A post's files, free and paid downloads, viewing, global PDFs, download history. */
public class PostTest extends AppTest {

    private static File appFile(String name) {
        // Each test has its own external storage, so files made here do not reach the next test.
        return new File(Environment.getExternalStorageDirectory(), "GD App Files/" + name);
    }

    private String signIn() throws Exception {
        HashMap<String, String> account = new HashMap<>();
        account.put("full_name", "Asha Rao");
        // A new address each time, so every call registers a separate user who starts with no
        // download history.
        account.put("email", newEmail());
        account.put("mobile_no", "9876543210");
        account.put("password", "secret");
        RegistrationResponse user = api.doRegister(account).execute().body();
        // The server's returned details are stored, so the app acts as this user.
        app.saveUserDetails(user.getUserId(), user.getFullName(), user.getEmail(), user.getMobileNo(), user.getPassword());
        // Downloads write to external storage, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return user.getUserId();
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen.
     */
    private ActivityController<PostDetailsActivity> postScreen(String postId) throws Exception {
        Post post = api.getPostById(postId).execute().body();
        Intent intent = new Intent(app, PostDetailsActivity.class).putExtra("post", post).putExtra("title", "Mechanics");
        return Robolectric.buildActivity(PostDetailsActivity.class, intent).setup();
    }

    private PostDetailsActivity openPost(String postId) throws Exception {
        return postScreen(postId).get();
    }

    /** The download manager's part: the download ends with that status, then the broadcast comes. */
    private void downloadEnds(int status) {
        // Takes the first request ever queued, index 0, and relies on broadcast id 0 naming that
        // same request.
        shadowOf(shadowOf(downloads()).getRequest(0)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void postShowsHtmlAndItsFileRowsWithNamesPricesAndView() throws Exception {
        // A file already in the app folder makes its row offer View instead of a price.
        appFile("kinematics.pdf").getParentFile().mkdirs();
        appFile("kinematics.pdf").createNewFile();
        PostDetailsActivity post = openPost("101");

        WebView web = post.findViewById(R.id.about_us_webview);
        // The post's HTML reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Mechanics"));
        assertEquals(View.VISIBLE, post.findViewById(R.id.download_linear_five).getVisibility());
        assertEquals("Mechanics Notes", text(post, R.id.post_txt_file_one));
        // A price shows as Download @ followed by the amount, so a free file shows 0.
        assertEquals("Download @ 0", text(post, R.id.post_btn_download_one));
        assertEquals("kinematics", text(post, R.id.post_txt_file_two));
        assertEquals("View", text(post, R.id.post_btn_download_two));
        assertEquals("work-energy", text(post, R.id.post_txt_file_four));
        assertEquals("Download @ 99", text(post, R.id.post_btn_download_four));

        post = openPost("102");
        // Post 102 leaves even the first row hidden.
        assertEquals(View.GONE, post.findViewById(R.id.download_linear_one).getVisibility());
    }

    @Test
    public void freeFileIsEnqueuedSavedToCloudAndCopiedIntoAppFolderWhenDone() throws Exception {
        String userId = signIn();
        ActivityController<PostDetailsActivity> screen = postScreen("101");
        PostDetailsActivity post = screen.get();
        post.findViewById(R.id.post_btn_download_one).performClick();
        // The click enqueues the download and relabels the button at once, before any server
        // reply.
        assertEquals("Downloading..", text(post, R.id.post_btn_download_one));
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        // The toast follows the server saving the download, after which the user's history lists
        // this file first.
        await(() -> "Saved to cloud!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mechanics Notes", api.getDownloadHistory(userId).execute().body().get(0).getFileName());

        // Another download's end changes nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
        // idle runs the broadcast's work, so a wrongly changed label would show now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading..", text(post, R.id.post_btn_download_one));

        // The file lands in Downloads while the screen is paused; it is copied when the screen is back.
        screen.pause();
        // The request's URL points at the replacement server, so the file is fetched from there,
        // as the download manager would.
        String url = shadowOf(shadowOf(downloads()).getRequest(0)).getUri().toString();
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mechanics-notes.pdf");
        downloaded.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Success is reported while the screen is paused, and the label stays because the copy
        // waits for resume.
        downloadEnds(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading..", text(post, R.id.post_btn_download_one));
        screen.resume();
        // After resume the file is copied into the app folder and the row offers View. The copy
        // starts with the PDF header.
        assertEquals("View", text(post, R.id.post_btn_download_one));
        assertTrue(new String(Files.readAllBytes(appFile("mechanics-notes.pdf").toPath())).startsWith("%PDF"));
    }

    @Test
    public void paidFileGetsServerHashAndUnpaidAnswerStartsNoDownload() throws Exception {
        signIn();
        PostDetailsActivity post = openPost("101");
        // Row two's file costs 49, so the click asks the server for a payment hash instead of
        // downloading.
        post.findViewById(R.id.post_btn_download_two).performClick();
        ShadowActivity.IntentForResult[] payment = new ShadowActivity.IntentForResult[1];
        await(() -> (payment[0] = shadowOf(post).getNextStartedActivityForResult()) != null);
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, payment[0].requestCode);
        // The hash is 128 lowercase hex digits, the length of a 64-byte digest.
        assertTrue(payment[0].intent.getStringExtra("hash").matches("[0-9a-f]{128}"));

        // The payment activity is built from the same intent and its own result is passed back.
        // That answer does not count as paid, so a refund toast shows and nothing is queued.
        PayUmoneyActivity page = Robolectric.buildActivity(PayUmoneyActivity.class, payment[0].intent).setup().get();
        shadowOf(post).receiveResult(payment[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Oops! Looks like the server is down right now, Your Transaction will be refunded if deducted!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertEquals("Download @ 49", text(post, R.id.post_btn_download_two));

        // Only this test's own answer pays: then the paid file downloads.
        Intent paid = new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL, "{}", "{}"));
        // RESULT_OK with a successful TransactionResponse starts the paid file's download.
        shadowOf(post).receiveResult(payment[0].intent, Activity.RESULT_OK, paid);
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals("Downloading..", text(post, R.id.post_btn_download_two));

        // A failed download is not shown as saved: the file can be downloaded again.
        downloadEnds(DownloadManager.STATUS_FAILED);
        // The failure broadcast resets the label to the price, and no file is copied into the app
        // folder.
        await(() -> text(post, R.id.post_btn_download_two).equals("Download @ 49"));
        assertFalse(appFile("kinematics.pdf").exists());
    }

    @Test
    public void viewOpensTheSavedPdfThroughTheFileProviderInAChooser() throws Exception {
        signIn();
        // With the file already saved, row one's click views it instead of downloading.
        appFile("mechanics-notes.pdf").getParentFile().mkdirs();
        appFile("mechanics-notes.pdf").createNewFile();
        PostDetailsActivity post = openPost("101");
        post.findViewById(R.id.post_btn_download_one).performClick();

        Intent chooser = nextStarted();
        // The view intent is wrapped in a chooser. It carries the PDF type and a content URI under
        // the app's provider authority.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals("com.garvilix.gdapplication.provider", view.getData().getAuthority());
        // The path may arrive encoded or not, so both spellings of the folder's space are
        // accepted.
        assertTrue(view.getData().getPath().endsWith("GD%20App%20Files/mechanics-notes.pdf") || view.getData().getPath().endsWith("GD App Files/mechanics-notes.pdf"));
    }

    @Test
    public void globalPdfsOpenTheDownloadScreenWhichDownloadsThenViews() throws Exception {
        PostDetailsActivity post = openPost("101");
        Button global = post.findViewById(R.id.post_btn_download_global);
        // The button becomes visible asynchronously, so the test waits for it.
        await(() -> global.getVisibility() == View.VISIBLE);
        global.performClick();
        GlobalPDFDownloadActivity screen = openNext(GlobalPDFDownloadActivity.class);
        View list = screen.findViewById(R.id.global_recycler_view);
        await(() -> withText(list, "Formula Sheet") != null);

        // The text's parent is the row layout that also holds the row's button.
        View row = (View) withText(list, "Syllabus").getParent();
        Button button = row.findViewById(R.id.list_item_btn_file_download);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        assertEquals("Downloading...", button.getText().toString());
        // No completion broadcast is sent here. The test waits until the file has content and the
        // row, looked up afresh, shows View.
        await(() -> appFile("syllabus.pdf").length() > 0 && "View".equals(((Button) ((View) withText(list, "Syllabus").getParent())
                .findViewById(R.id.list_item_btn_file_download)).getText().toString()));

        ((View) withText(list, "Syllabus").getParent()).findViewById(R.id.list_item_btn_file_download).performClick();
        // Viewing goes through a chooser whose inner intent points at syllabus.pdf.
        Intent view = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().toString().endsWith("syllabus.pdf"));

        // A recycled row shows the state of its new item.
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        // Item 0 is Syllabus (the path swap below relies on it) and is now downloaded. Binding
        // item 1 into the same holder must turn the label back to Download.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("Download", ((Button) holder.itemView.findViewById(R.id.list_item_btn_file_download)).getText().toString());

        // A file that can't be fetched leaves nothing behind to be viewed.
        ArrayList<DownloadHistoryResponse> missing = new Gson().fromJson("[{\"file_name\": \"Missing\", \"file_path\": \""
                + api.getGlobalPDF().execute().body().get(0).getFilePath().replace("syllabus", "missing") + "\"}]",
                new TypeToken<ArrayList<DownloadHistoryResponse>>() {}.getType());
        View missingList = Robolectric.buildActivity(GlobalPDFDownloadActivity.class,
                new Intent(app, GlobalPDFDownloadActivity.class).putExtra("files", missing)).setup().get().findViewById(R.id.global_recycler_view);
        await(() -> withText(missingList, "Missing") != null);
        ((View) withText(missingList, "Missing").getParent()).findViewById(R.id.list_item_btn_file_download).performClick();
        // The progress dialog closes after the failed fetch, and no file is left in the app
        // folder.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(appFile("missing.pdf").exists());
    }

    @Test
    public void dashboardMenuOpensTheUsersDownloadHistory() throws Exception {
        String userId = signIn();
        HashMap<String, String> record = new HashMap<>();
        record.put("user_id", userId);
        record.put("file_id", "3");
        record.put("price", "0");
        // A history record for file 3 is saved straight through the API, without any screen.
        api.saveDownloadHistory(record).execute();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The downloads menu item opens the list screen with the user's history, where file 3
        // appears as Laws of Motion.
        shadowOf(dashboard).clickMenuItem(R.id.action_downloads);
        GlobalPDFDownloadActivity history = openNext(GlobalPDFDownloadActivity.class);
        await(() -> withText(history.findViewById(R.id.global_recycler_view), "Laws of Motion") != null);

        // A second, new user has no history. The screen opened without a files extra shows the
        // empty message.
        signIn();
        GlobalPDFDownloadActivity empty = Robolectric.buildActivity(GlobalPDFDownloadActivity.class).setup().get();
        await(() -> text(empty, R.id.empty_view).equals("You have not downloaded any file yet."));
    }
}
