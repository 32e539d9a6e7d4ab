/*
 * Lists documents by name and year and opens one as a PDF when its row is tapped. A tap stores the
 * document name, title and full URL in adapter fields, then checks for a cached copy under the
 * external Documents/temp folder. If the copy exists, it starts ActivityPDFView at once. Otherwise
 * it creates a DownloadTask, which fetches the file on a background thread while a progress dialog
 * blocks the screen. When the download finishes, the task reads those same adapter fields to build
 * the viewer intent.
 */
package com.valsarel.elearning.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityPDFView;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.BalshrustiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BalShrustiAdapter extends RecyclerView.Adapter<BalShrustiAdapter.Myview> {
    Context context;
    List<BalshrustiResponse.BalsrustiDatum> data;
    /**
     * Written on each tap and read by DownloadTask only when its download ends, not when it
     * starts.
     */
    String  FilePath,pdfName,title;


    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener listener) {
        item_click = listener;
    }

    public BalShrustiAdapter(Context context, List<BalshrustiResponse.BalsrustiDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.balshrusti_list, null);
        Myview myview = new Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(final Myview holder, final int position) {
        holder.balShrustiName.setText(""+data.get(position).balsrustiname);
        holder.balShrustiYear.setText(""+data.get(position).balsrustiyear);

        holder.balShrustiId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfName = data.get(position).balsrustipdf;
                title = data.get(position).balsrustiname;
                FilePath = "https://learn.example/myclass/"+data.get(position).balsrustipdf;

                // The cached file name is FilePath with its first 49 characters removed;
                // doInBackground writes to the same expression, so a finished download is found
                // here on the next tap and opened without fetching again.
                if(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/"+Environment.DIRECTORY_DOCUMENTS+"/temp/"+FilePath.substring(49)).exists()){

                    Intent pdfPlay = new Intent(context, ActivityPDFView.class);
                    pdfPlay.putExtra("pdfLink",data.get(position).balsrustipdf);
                    pdfPlay.putExtra("title",data.get(position).balsrustiname);
                    // Both pay flags are fixed to yes for every document opened from this list.
                    pdfPlay.putExtra("standardPay","yes");
                    pdfPlay.putExtra("semesterPay","yes");
                    context.startActivity(pdfPlay);

                }else {
                    // The constructor itself starts the download, so the new object needs no
                    // further call or stored reference.
                    new DownloadTask(context, FilePath);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView balShrustiName,balShrustiYear;
        LinearLayout balShrustiId;

        public Myview(View itemView, final OnItemClickListener listener) {

            super(itemView);
            balShrustiName= itemView.findViewById(R.id.balShrustiName);
            balShrustiYear= itemView.findViewById(R.id.balShrustiYear);
            balShrustiId= itemView.findViewById(R.id.balShrustiId);

        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public class DownloadTask {

        private Context context;
        private ProgressDialog progressDialog;
        private String downloadUrl = "", downloadFileName = "";
        private static final String TAG = "Download Task";

        public DownloadTask(Context context, String downloadUrl) {
            this.context = context;
            this.downloadUrl = downloadUrl;

            downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'),downloadUrl.length());

            Log.e("Download Task", downloadFileName);
            // execute() must be called on the main thread; onPreExecute shows the dialog before
            // doInBackground starts.
            new DownloadingTask().execute();
        }

        private class DownloadingTask extends AsyncTask<Void, Void, Void> {


            File pdfStorage = null;
            /**
             * Stays null on any failure; onPostExecute treats null as a failed download and
             * non-null as a file ready to open.
             */
            File outputFile = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Fetching Pdf From Server.");
                // Not cancelable, so the user cannot dismiss it; onPostExecute closes it on both
                // the success and the failure path.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after doInBackground, which lets it show the toast and
                // start the activity.
                try {
                    if (outputFile != null) {
                        progressDialog.dismiss();
                        Intent pdfPlay = new Intent(context, ActivityPDFView.class);
                        // Uses the adapter's pdfName and title as they stand at completion, not as
                        // they were when the task was created.
                        pdfPlay.putExtra("pdfLink",pdfName);
                        pdfPlay.putExtra("title",title);
                        pdfPlay.putExtra("standardPay","yes");
                        pdfPlay.putExtra("semesterPay","yes");
                        context.startActivity(pdfPlay);

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000);
                        Log.e(TAG, "Download Failed");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 3000);
                    Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
                }
                super.onPostExecute(result);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // A non-200 status becomes an exception before outputFile is assigned, so it
                    // is still null and the failure branch runs.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                    }
                    pdfStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/"+Environment.DIRECTORY_DOCUMENTS+"/temp/");
                    if (!pdfStorage.exists()) {
                        // Creates Documents/temp and any missing parent on the first download.
                        pdfStorage.mkdirs();
                    }

                    outputFile = new File(pdfStorage, FilePath.substring(49));
                    // Rejects a name that resolves outside the temp folder, such as one holding
                    // ../; the thrown IOException reaches the outer catch, which nulls outputFile.
                    if (!outputFile.getCanonicalPath().startsWith(pdfStorage.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name");
                    }
                    if (!outputFile.exists()) {
                        // An existing file is reused; the FileOutputStream below truncates it
                        // before writing.
                        outputFile.createNewFile();
                        Log.e(TAG, "File Created");
                    }

                    // A failed copy leaves no partial file, which a later tap would open as the PDF.
                    try (FileOutputStream fos = new FileOutputStream(outputFile);
                         InputStream is = connection.getInputStream()) {

                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies up to 1024 bytes per read until read returns -1 at end of stream,
                        // writing only the len bytes actually read.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        outputFile.delete();
                        throw e;
                    } finally {
                        // Runs on success and failure alike, after both streams have been closed.
                        connection.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches exceptions thrown after outputFile was assigned, such as the name
                    // check or a failed copy, so onPostExecute does not open a file from a failed
                    // run.
                    outputFile = null;
                    Log.e(TAG, "Download Error Exception " + e.getMessage());
                }

                return null;
            }
        }
    }
    }
