/*
 * Lists downloadable PDFs from one of two sources: a list passed in the intent or, when none is
 * passed, the signed-in user's history fetched from the server. The adapter reports taps back
 * through downloadOrOpenFile with a position into this same files list, so the list must not
 * change while the adapter shows it. A download is handed to DownloadController with this activity
 * as its completion listener, and onTaskCompleted then redraws the list. Opening a file builds a
 * content URI through the app's FileProvider and offers it to any PDF viewer.
 */
package com.garvilix.gdapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.adapter.GlobalPDFDownloadAdapter;
import com.garvilix.gdapplication.bean.DownloadHistoryResponse;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.garvilix.gdapplication.utils.AsyncTaskCompleteListener;
import com.garvilix.gdapplication.utils.DownloadController;
import com.garvilix.gdapplication.utils.OnGlobalPDFClickListener;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Download screen. Lists the "files" extra (the global PDFs of a post) or, without it, the user's
 * download history. Download saves a PDF into "GD App Files"; View opens it.
 */
public class GlobalPDFDownloadActivity extends AppCompatActivity implements OnGlobalPDFClickListener, AsyncTaskCompleteListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Backs the adapter; the positions that taps report are indexes into this list.
     */
    private ArrayList<DownloadHistoryResponse> files;
    /**
     * Created in setAdapter; downloads start only from its rows, so it exists by the time
     * onTaskCompleted runs.
     */
    private GlobalPDFDownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_download);
        getSupportActionBar().setTitle("Downloads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.global_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty_view);

        // A passed list is shown even when it is empty; only a missing extra triggers the history
        // request.
        files = (ArrayList<DownloadHistoryResponse>) getIntent().getSerializableExtra("files");
        if (files != null) {
            setAdapter();
        } else {
            getDownloadHistory();
        }
    }

    private void getDownloadHistory() {
        ApiClient.showProgress(this, "Please wait...");
        // History is kept per user and is requested by the saved user id.
        String userId = ApplicationContextHolder.getAppInstance().getSavedUserId();
        ApiClient.getClient().create(ApiInterface.class).getDownloadHistory(userId).enqueue(new Callback<ArrayList<DownloadHistoryResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<DownloadHistoryResponse>> call, Response<ArrayList<DownloadHistoryResponse>> response) {
                ApiClient.dismissProgress();
                files = response.body();
                // A null body from an error status and an empty list both show the same empty
                // message.
                if (files != null && files.size() > 0) {
                    setAdapter();
                } else {
                    showEmpty("You have not downloaded any file yet.");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DownloadHistoryResponse>> call, Throwable t) {
                // The dialog is closed before the error text replaces the list.
                ApiClient.dismissProgress();
                t.printStackTrace();
                showEmpty("Opps! Something went wrong!");
            }
        });
    }

    /**
     * Swaps the list for the text view; nothing on this screen swaps it back.
     */
    private void showEmpty(String text) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(text);
    }

    private void setAdapter() {
        adapter = new GlobalPDFDownloadAdapter(this, files, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void downloadOrOpenFile(int position, String action) {
        String filePath = files.get(position).getFilePath();
        // The name is derived from the url. For example, ".../docs/guide.pdf" keeps "guide.pdf"
        // after the last slash, and cutting at the last dot leaves "guide". The file part must
        // contain a dot for the second substring to work.
        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        if (action.equals("open")) {
            // The path is rebuilt from the name alone as the "GD App Files" folder, the name and
            // ".pdf", so whatever extension the url had is replaced by ".pdf".
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator + fileName + ".pdf");
            // The authority string must match the provider the app declares, and getUriForFile
            // throws for a file outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(this, "com.garvilix.gdapplication.provider", file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(uri, "application/pdf");
            // Lets the chosen viewer read the content URI without holding a storage permission of
            // its own.
            pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(pdfIntent, "Open File"));
        } else {
            // Any action other than "open" starts a download; the name and the true flag are
            // passed on as given.
            new DownloadController(this, filePath, fileName, true, this);
        }
    }

    @Override
    public void onTaskCompleted(String response) {
        // Redraws every row once the download task reports back.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
