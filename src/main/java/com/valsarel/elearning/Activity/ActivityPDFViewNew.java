/*
 * Shows a PDF whose address arrives in the "pdfUrl" extra and lets paying users keep a copy. After
 * the storage check in onCreate, a copy already in Documents/temp is loaded at once; otherwise
 * download_data_view queues a download there and its onPostExecute calls displayPDF. displayPDF
 * registers a receiver that rebuilds the path from the shared FilePath field and loads the file
 * once it exists. The download button queues a separate copy into Documents/EClass through
 * download_data. Every path takes its file name from the URL after character 49 and goes through
 * resolveInFolder, which refuses any name that resolves outside its folder.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Utility.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ActivityPDFViewNew extends ActivityBase {
    /**
     * Every use calls substring(49), so a link shorter than 49 characters throws
     * StringIndexOutOfBoundsException.
     */
    String pdfLink;
    PDFView pdfView;
    TextView title;
    DownloadManager download_manager;
    ImageView downloadPdf;
    /**
     * Set in the permission callback and read later by the receiver in displayPDF, which has no
     * other way to know which file it waits for.
     */
    String FilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_d_f_view);

        pdfLink = getIntent().getStringExtra("pdfUrl");
        pdfView = findViewById(R.id.pdfView);
        title = findViewById(R.id.title);
        downloadPdf = findViewById(R.id.downloadPdf);

        title.setText("PDF");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a case-insensitive "NO" hides the button; any other value, empty included, shows
        // it.
        if (prefs.getUserDetails().already_paid.equalsIgnoreCase("NO")) {
            downloadPdf.setVisibility(View.GONE);
        } else {
            downloadPdf.setVisibility(View.VISIBLE);
        }

        // Below Android 10 the download needs the storage access, so a refusal ends here; from 10 on
        // the download manager and the app's own files need none.
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (Utils.storageRefused(report)) {
                            return;
                        }
                        // Copied into the field so the download-complete receiver can rebuild this
                        // same temp path.
                        FilePath = pdfLink;
                        // The file name is the part of the URL after its fixed 49-character prefix
                        File file = resolveInFolder("/temp/", FilePath.substring(49));
                        // A null result means the name resolved outside Documents/temp, so nothing
                        // is loaded or downloaded.
                        if (file == null) {
                            return;
                        }
                        if (file.exists()) {
                            pdfView.fromFile(file).load();
                        } else {
                            // With no cached copy, the file is queued for download and shown by
                            // displayPDF when the download ends.
                            new download_data_view().execute(FilePath, "", "");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).check();

        downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click, so the rule still holds if the button was left visible.
                if (prefs.getUserDetails().already_paid.equalsIgnoreCase("NO")) {
                    Toast.makeText(ActivityPDFViewNew.this, "Purchase First.", Toast.LENGTH_SHORT).show();
                } else {
                    Dexter.withContext(ActivityPDFViewNew.this)
                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (Utils.storageRefused(report)) {
                                        return;
                                    }
                                    String downLoadPath = pdfLink;
                                    // The kept copy goes to EClass, apart from the temp copy used
                                    // for viewing, so the existence check below only stops a
                                    // second download of the same kept file.
                                    File file = resolveInFolder("/EClass/", downLoadPath.substring(49));
                                    if (file == null) {
                                        return;
                                    }
                                    if (file.exists()) {
                                        Toast.makeText(ActivityPDFViewNew.this, "File Already Downloaded.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        new download_data().execute(downLoadPath, "", "");
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                }
                            }).check();
                }
            }
        });
    }

    // Shows the file once the download manager reports a finished download that wrote it
    public void displayPDF() {
        // The receiver tests whether the file exists, not which download ended, and unregisters
        // only once it does, so broadcasts that arrive before the file is written leave it
        // registered.
        BroadcastReceiver downloaded = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File file = resolveInFolder("/temp/", FilePath.substring(49));
                if (file != null && file.exists()) {
                    // Unregistering before loading keeps a later broadcast from loading the file a
                    // second time.
                    unregisterReceiver(this);
                    pdfView.fromFile(file).load();
                }
            }
        };
        Utils.registerDownloadComplete(this, downloaded);
    }

    /**
     * Builds <external storage>/Documents<subFolder><fileName> and returns it only when its
     * canonical path stays inside that folder; a name such as "../x.pdf" resolves to
     * Documents/x.pdf, which does not start with ".../Documents/temp/", so the method returns
     * null. An IOException while resolving also gives null.
     */
    private static File resolveInFolder(String subFolder, String fileName) {
        File base = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "/" + Environment.DIRECTORY_DOCUMENTS + subFolder);
        File file = new File(base, fileName);
        try {
            // The trailing separator stops a sibling such as "temp2" from passing as a path inside
            // "temp".
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Repeats the cache check off the main thread, then loads the cached file or queues the
     * download; it returns no value to onPostExecute.
     */
    class download_data_view extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            final File file = resolveInFolder("/temp/", strings[0].substring(49));
            if (file == null) {
                return null;
            }
            if (file.exists()) {
                // doInBackground runs on a worker thread, so the view is only touched through the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdfView.fromFile(file).load();
                    }
                });
            } else {
                download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(strings[0]);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // This destination is the same path resolveInFolder("/temp/") builds, which is
                // what lets the receiver in displayPDF find the finished file.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "/temp/" + strings[0].substring(49));
                // enqueue returns at once and the file appears later, which is why displayPDF
                // waits for the download to end.
                download_manager.enqueue(request);
            }
            Log.e("Reference", strings[0].substring(49));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs after every doInBackground, including the cached and null cases, so a receiver
            // is registered each time.
            displayPDF();
        }
    }

    /**
     * Queues the kept copy into Documents/EClass without showing it; nothing follows the download.
     */
    class download_data extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            File file = resolveInFolder("/EClass/", strings[0].substring(49));
            if (file == null) {
                return null;
            }
            if (file.exists()) {
            } else {
                download_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(strings[0]);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Matches the path resolveInFolder("/EClass/") checks, so a finished download
                // counts as "File Already Downloaded." next time.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "/EClass/" + strings[0].substring(49));
                download_manager.enqueue(request);
            }
            Log.e("Reference", strings[0].substring(49));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }
}
