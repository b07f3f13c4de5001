/*
 * Lists downloadable PDF files with a button that reads "View" when a local copy exists and
 * "Download" otherwise. For each bound row the adapter derives a local file name from the item's
 * server path, looks for that file in a "GD App Files" folder under external storage and labels
 * the button. Taps are passed to the OnGlobalPDFClickListener as the row position plus the mode
 * "open" or "download", and the listener does the actual file work.
 */
package com.garvilix.gdapplication.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.DownloadHistoryResponse;
import com.garvilix.gdapplication.utils.OnGlobalPDFClickListener;

import java.io.File;
import java.util.ArrayList;

public class GlobalPDFDownloadAdapter extends RecyclerView.Adapter<GlobalPDFDownloadAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<DownloadHistoryResponse> files;
    private OnGlobalPDFClickListener listener;
    /**
     * Holds the most recently created holder and is overwritten each time a new row is inflated.
     */
    private MyViewHolder myViewHolder;
    public GlobalPDFDownloadAdapter(Context context, ArrayList<DownloadHistoryResponse> files, OnGlobalPDFClickListener listener){
        this.context=context;
        this.files=files;
        this.listener=listener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_global_download,parent, false);
        myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {
        holder.bind(files.get(listPosition), listPosition);
        TextView fileTextView = holder.fileNameTextView;
        Button downloadButton=holder.downloadButton;
        fileTextView.setText(files.get(listPosition).getFileName());
        // Takes the text after the last slash of the path: "docs/2/notes.v2.pdf" gives
        // "notes.v2.pdf", and a path with no slash is used whole since lastIndexOf returns -1.
        String fullFilename=files.get(listPosition).getFilePath().substring(files.get(listPosition).getFilePath().lastIndexOf('/') + 1, files.get(listPosition).getFilePath().length());
        // Drops everything from the last dot on and ".pdf" is appended below, so "notes.v2.pdf"
        // becomes "notes.v2" and the check looks for "notes.v2.pdf" whatever extension the server
        // path had.
        String fileName=fullFilename.substring(0,fullFilename.lastIndexOf('.'));
        File file=new File(Environment.getExternalStorageDirectory() + File.separator + "GD App Files" + File.separator  + fileName+".pdf");
        // Set either way: a recycled row still shows the label of the item it showed before.
        downloadButton.setText(file.exists() ? "View" : "Download");

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the row's state, so these comparisons depend on
                // exactly the strings "View", "Downloading..." and "Download".
                if(downloadButton.getText().equals("View")){
                    // listPosition is the position captured when this row was bound.
                    listener.downloadOrOpenFile(listPosition, "open");
                }else if(downloadButton.getText().equals("Downloading...")){
                    // a download is already running for this item
                }else{
                    // The label changes before the listener is called, so further taps on this row
                    // fall into the "Downloading..." branch and do nothing until it is bound again.
                    downloadButton.setText("Downloading...");
                    listener.downloadOrOpenFile(listPosition, "download");
                    // Rebinds every row, so each label is worked out again from what is on disk at
                    // that moment.
                    GlobalPDFDownloadAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView fileNameTextView;
        Button downloadButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fileNameTextView = itemView.findViewById(R.id.list_item_txt_file_name);
            downloadButton =itemView.findViewById(R.id.list_item_btn_file_download);
        }

        public void bind(DownloadHistoryResponse question, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
