/*
 * Shows a PDF whose relative link comes in the intent, downloading it first with the system
 * DownloadManager into a temp folder under public Documents. The intent also decides whether a
 * download button is offered, which saves a copy into an EClass folder. After storage permissions
 * are checked, onCreate either loads a cached temp file or runs download_data_view, whose
 * onPostExecute calls displayPDF to register a receiver that loads the file once it exists. The
 * button follows the same pattern with download_data, which only enqueues the download. Every file
 * name is the full URL from index 49 on, so the same substring appears in each path and all of
 * them must stay in step.
 */
package com.valsarel.elearning.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Utility.Utils;

import java.io.File;
import java.util.List;

public class ActivityPDFView extends AppCompatActivity {


    PDFView pdfView;
    TextView title;
    Intent data;
    DownloadManager download_manager;
    ImageView downloadPdf;
    /**
     * Set in the permission callback and read by the displayPDF receiver to rebuild the temp path;
     * it is empty until then.
     */
    String FilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_d_f_view);
        data = getIntent();
        pdfView = findViewById(R.id.pdfView);
        title = findViewById(R.id.title);
        downloadPdf = findViewById(R.id.downloadPdf);

        title.setText(data.getStringExtra("title"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Only an exact "yes" counts; standardPay is tested before semesterPay, and the button
        // hides when neither matches.
        if (data.getStringExtra("standardPay").equals("yes")) {
            downloadPdf.setVisibility(View.VISIBLE);
        } else if (data.getStringExtra("semesterPay").equals("yes")) {
            downloadPdf.setVisibility(View.VISIBLE);
        } else {
            downloadPdf.setVisibility(View.GONE);
        }


        //display pdf from storage



        Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // Below Android 10 the download needs the storage access; from 10 on it needs none.
                if (Utils.storageRefused(multiplePermissionsReport)) {
                    return;
                }

                // Kept in a field because the receiver registered later in displayPDF rebuilds the
                // temp path from it.
                FilePath = "https://learn.example/myclass/" + data.getStringExtra("pdfLink");

                // Cache path is Documents/temp/ plus the URL from index 49 on; an existing file is
                // shown at once without any download.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + "/temp/" + FilePath.substring(49));
                if (file.exists()) {
                    pdfView.fromFile(file).load();
                } else {
                    // The loader shown here is dismissed either in download_data_view's UI-thread
                    // branch or by the displayPDF receiver.
                    CommonClass.showLoader(ActivityPDFView.this);
                    new download_data_view().execute(FilePath, "", "");
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            }
        }).check();

        downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "" + data.getStringExtra("standardPay"));
                // Same flag order as the visibility check; both branches are alike and save into
                // Documents/EClass, showing a toast when that file already exists.
                if (data.getStringExtra("standardPay").equals("yes")) {
                    Dexter.withContext(ActivityPDFView.this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (Utils.storageRefused(multiplePermissionsReport)) {
                                return;
                            }
                            String url = "https://learn.example/myclass/" + data.getStringExtra("pdfLink");
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + "/EClass/" + url.substring(49));
                            if (file.exists()) {
                                Toast.makeText(ActivityPDFView.this, "File Already Downloaded.", Toast.LENGTH_SHORT).show();
                            } else {
                                CommonClass.showLoader(ActivityPDFView.this);
                                new download_data().execute(url, "", "");
                            }


                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

                        }
                    }).check();
                } else if (data.getStringExtra("semesterPay").equals("yes")) {
                    Dexter.withContext(ActivityPDFView.this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (Utils.storageRefused(multiplePermissionsReport)) {
                                return;
                            }
                            String url = "https://learn.example/myclass/" + data.getStringExtra("pdfLink");
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + "/EClass/" + url.substring(49));
                            if (file.exists()) {
                                Toast.makeText(ActivityPDFView.this, "File Already Downloaded.", Toast.LENGTH_SHORT).show();
                            } else {
                                CommonClass.showLoader(ActivityPDFView.this);
                                new download_data().execute(url, "", "");
                            }


                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

                        }
                    }).check();
                } else {
                    // Reached when neither flag is "yes"; the button is hidden then, so this is
                    // only a guard.
                    Toast.makeText(ActivityPDFView.this, "Purchased First.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Checks the temp file again in the background: if it now exists it is loaded on the UI
     * thread, otherwise a download to the same temp path is enqueued; onPostExecute calls
     * displayPDF in both cases.
     */
    class download_data_view extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urlpath) {
            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + "/temp/" + urlpath[0].substring(49));
            if (file.exists()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonClass.dismissLoader();
                        pdfView.fromFile(file).load();
                    }
                });
            } else {
                // enqueue returns at once and the system service downloads on its own, so the file
                // appears later; that is why display waits for a broadcast.
                download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(urlpath[0]);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The destination is relative to public Documents, matching the path the code
                // checks and later loads.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "/temp/" + urlpath[0].substring(49));
                download_manager.enqueue(request);

            }
            Log.e("Reference", urlpath[0].substring(49));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            displayPDF();
        }
    }

    /**
     * Only enqueues the download into Documents/EClass when the file is absent; nothing listens
     * for its completion.
     */
    class download_data extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urlpath) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + "/EClass/" + urlpath[0].substring(49));
            if (!file.exists()) {
                download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(urlpath[0]);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "/EClass/" + urlpath[0].substring(49));
                download_manager.enqueue(request);

            }
            Log.e("Reference", urlpath[0].substring(49));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loader closes as soon as the download is enqueued, not when it has finished.
            CommonClass.dismissLoader();
        }
    }


    /**
     * Each broadcast the receiver gets dismisses the loader and rebuilds the temp path from
     * FilePath; once the file exists it unregisters itself and loads it, and until then it stays
     * registered. Registration itself is done by Utils.registerDownloadComplete.
     */
    public void displayPDF() {
        BroadcastReceiver downloaded = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + "/temp/" + FilePath.substring(49));
                CommonClass.dismissLoader();
                if (file.exists()) {
                    unregisterReceiver(this);
                    pdfView.fromFile(file).load();
                }
            }
        };
        Utils.registerDownloadComplete(this, downloaded);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen and returns to whatever started it.
        finish();

    }
}
