/*
 * Lists a subject's chapters and gives each row actions chosen by category. A Video category shows
 * only a button that opens ActivityVideoList for the chapter; any other category shows a Read
 * button and an Ask Question button. Read stores the PDF name, title and URL in adapter fields and
 * opens ActivityPDFView at once if the file is already in the external Documents/temp folder.
 * Otherwise it starts a DownloadTask, whose background fetch ends by opening the viewer with those
 * same fields. Ask Question shows a dialog and posts the typed question with the stored user id to
 * the server, and the constructor's pay flags go unchanged to the viewer.
 */
package com.valsarel.elearning.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Activity.ActivityPDFView;
import com.valsarel.elearning.Activity.ActivityVideoList;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterModual;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.Myview> {
    Context context;
    ArrayList<ChapterModual> data;
    /**
     * Kept across dialogs so that a new submit can cancel any request still running from an
     * earlier one.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * catName picks the buttons for each row; FilePath, pdfName and title are set by a Read tap
     * and read again by DownloadTask when its download finishes.
     */
    String catName,standardPay,semesterPay, FilePath,pdfName,title;
    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener listener) {
        item_click = listener;
    }

    /**
     * category must not be null, because onBindViewHolder calls equals on it for every row;
     * standardPay and semesterPay are only forwarded to ActivityPDFView.
     */
    public ChapterAdapter(Context context, ArrayList<ChapterModual> data, String category, String standardPay,String semesterPay) {
        this.context = context;
        this.data = data;
        this.catName = category;
        this.standardPay = standardPay;
        this.semesterPay = semesterPay;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_list, null);
        Myview myview = new Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(final Myview holder, final int position) {
        // Numbers rows from 1, so position 0 shows 1.
        holder.chapCount.setText((position + 1) + ".");
        // An exact, case-sensitive match on Video; any other value, including lowercase video,
        // gets the Read and question buttons.
        if (catName.equals("Video"))
        {
            holder.btnVideo.setVisibility(View.VISIBLE);
            holder.btnRead.setVisibility(View.GONE);
            holder.btnQuestion.setVisibility(View.GONE);
        }
        else
        {
            holder.btnRead.setVisibility(View.VISIBLE);
            holder.btnVideo.setVisibility(View.GONE);
            holder.btnQuestion.setVisibility(View.VISIBLE);
        }
        holder.chapterName.setText("" + data.get(position).getChaptername());
        // "nopdf" marks a chapter without a PDF. The button then shows that text and has no click
        // handler, also when the row is recycled.
        if (data.get(position).getCappdf().equals("nopdf"))
        {
            holder.btnRead.setText("No PDF.");
            holder.btnRead.setOnClickListener(null);
        }
        else
        {
            holder.btnRead.setText("Read");
            holder.btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pdfName = data.get(position).getCappdf();
                    title = data.get(position).getChaptername();
                    FilePath="https://learn.example/myclass/"+data.get(position).getCappdf();
                    // The local name is FilePath minus its first 49 characters, the same
                    // expression doInBackground writes to, so a finished download is opened from
                    // disk on later taps instead of fetched again.
                    if(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/"+Environment.DIRECTORY_DOCUMENTS+"/temp/"+FilePath.substring(49)).exists()){
                        Intent pdfPlay = new Intent(context, ActivityPDFView.class);
                        pdfPlay.putExtra("pdfLink",data.get(position).getCappdf());
                        pdfPlay.putExtra("title",data.get(position).getChaptername());
                        // The pay flags come from the constructor, not from the chapter.
                        pdfPlay.putExtra("standardPay",standardPay);
                        pdfPlay.putExtra("semesterPay",semesterPay);
                        context.startActivity(pdfPlay);

                    }else {
                        // Creating the task starts it; nothing keeps a reference to it.
                        new DownloadTask(context, FilePath);
                    }
                }
            });
        }

        // Set on every row, but the button is only visible for the Video category.
        holder.btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoPlay = new Intent(context, ActivityVideoList.class);
                videoPlay.putExtra("chapterId", data.get(position).getChapterid());
                videoPlay.putExtra("title", data.get(position).getChaptername());
                context.startActivity(videoPlay);
            }
        });

        holder.btnQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so typed text does not carry over between
                // taps.
                final Dialog askQuestionDialog = new Dialog(context);
                // Back and outside touches do not close it; only the Cancel button or a successful
                // submit does.
                askQuestionDialog.setCancelable(false);
                // A transparent window background, so only the layout's own shapes show.
                askQuestionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                askQuestionDialog.setContentView(R.layout.dialog_askquestion);

                LinearLayout btnSubmit = askQuestionDialog.findViewById(R.id.btnSubmit);
                LinearLayout btnCancel = askQuestionDialog.findViewById(R.id.btnCancel);
                final EditText question = askQuestionDialog.findViewById(R.id.question);

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked before any loader is shown; with no network the question dialog
                        // stays open and a separate notice appears on top.
                        if (isNetworkConnected()) {
                            CommonClass.showLoader(context);
                            if (asyncHttpClient != null) {
                                // Cancels requests this client made for this context, with true
                                // letting a running one be interrupted, so only the newest submit
                                // can finish.
                                asyncHttpClient.cancelRequests(context, true);
                            }

                            asyncHttpClient = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            // userid is read from stored preferences under the key userId,
                            // chapterid comes from the row the dialog was opened for, and answer
                            // is sent empty.
                            params.put("userid", Preference.getString(context, "userId"));
                            params.put("chapterid", data.get(position).getChapterid());
                            params.put("question", question.getText().toString());
                            params.put("answer", "");

                            // The response body is ignored on both the success and the failure
                            // path.
                            asyncHttpClient.post(context, "https://learn.example/myclass/api/api_askquestion.php", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    question.setText(null);
                                    CommonClass.dismissLoader();
                                    askQuestionDialog.dismiss();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    Log.e("msg", "Api ErrorCode : " + statusCode);
                                    CommonClass.dismissLoader();

                                }
                            });
                        } else {
                            // Shown over the question dialog; its only button closes this notice
                            // and leaves the question dialog open.
                            final Dialog noInternetDialog = new Dialog(context);
                            noInternetDialog .setCancelable(false);
                            noInternetDialog .getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            noInternetDialog .setContentView(R.layout.dialog_nointernet);

                            // Connect Now
                            LinearLayout btnConnectNow = noInternetDialog .findViewById(R.id.btnConnectNow);
                            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noInternetDialog.dismiss();
                                }
                            });

                            noInternetDialog .show();
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setText(null);
                        askQuestionDialog.dismiss();
                    }
                });
                askQuestionDialog.show();
            }
        });
    }


    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is no active network, so the null test comes first.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView chapterName, btnRead, btnVideo,chapCount, btnQuestion;

        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            chapterName = itemView.findViewById(R.id.chapterName);
            btnRead = itemView.findViewById(R.id.btnRead);
            btnVideo = itemView.findViewById(R.id.btnVideo);
            chapCount = itemView.findViewById(R.id.chapCount);
            btnQuestion = itemView.findViewById(R.id.btnQuestion);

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

        /**
         * Starts the download from the constructor, so creating the object is the whole call
         * sequence; downloadFileName, e.g. /c.pdf from a URL ending in /c.pdf, is only logged.
         */
        public DownloadTask(Context context, String downloadUrl) {
            this.context = context;
            this.downloadUrl = downloadUrl;

            downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'),downloadUrl.length());

            Log.e("Download Task", downloadFileName);
            new DownloadingTask().execute();
        }

        private class DownloadingTask extends AsyncTask<Void, Void, Void> {


            File pdfStorage = null;
            /**
             * Null marks failure for onPostExecute; it is set once the target file is chosen and
             * reset to null by the outer catch.
             */
            File outputFile = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Fetching Pdf From Server.");
                progressDialog.setCancelable(false);
                // Non-cancelable, so it blocks the screen until onPostExecute dismisses it on
                // either path.
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread; a non-null outputFile means the copy finished.
                try {
                    if (outputFile != null) {
                        progressDialog.dismiss();
                        Intent pdfPlay = new Intent(context, ActivityPDFView.class);
                        // pdfName and title are read from the adapter at completion, so they
                        // reflect the latest Read tap.
                        pdfPlay.putExtra("pdfLink",pdfName);
                        pdfPlay.putExtra("title",title);
                        pdfPlay.putExtra("standardPay",standardPay);
                        pdfPlay.putExtra("semesterPay",semesterPay);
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

                    // A non-200 status throws before outputFile is assigned, so onPostExecute sees
                    // null and shows the failure toast.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                    }
                    // Documents/temp under external storage; mkdirs creates every missing level.
                    pdfStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/"+Environment.DIRECTORY_DOCUMENTS+"/temp/");
                    if (!pdfStorage.exists()) {
                        pdfStorage.mkdirs();
                    }

                    // substring throws StringIndexOutOfBoundsException if FilePath has fewer than
                    // 49 characters; the outer catch then reports a failed download.
                    outputFile = new File(pdfStorage, FilePath.substring(49));
                    // Rejects a name like ../x.pdf that resolves outside temp; comparing canonical
                    // paths with a trailing separator also fails a sibling folder such as temp2.
                    if (!outputFile.getCanonicalPath().startsWith(pdfStorage.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name");
                    }
                    if (!outputFile.exists()) {
                        // Creates an empty file only when absent; an existing file is overwritten
                        // from the start by the stream below.
                        outputFile.createNewFile();
                        Log.e(TAG, "File Created");
                    }

                    // A failed copy leaves no partial file, which a later tap would open as the PDF.
                    try (FileOutputStream fos = new FileOutputStream(outputFile);
                         InputStream is = connection.getInputStream()) {

                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Reads up to 1024 bytes per call and writes exactly the count read,
                        // stopping when read returns -1.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        outputFile.delete();
                        throw e;
                    } finally {
                        // Disconnects after the streams close, whether the copy succeeded or not.
                        connection.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception in the download path lands here, so a failed run does not
                    // leave a non-null outputFile for onPostExecute to open.
                    outputFile = null;
                    Log.e(TAG, "Download Error Exception " + e.getMessage());
                }

                return null;
            }
        }
    }

}
