/*
 * Shows chapter videos in a RecyclerView. Each row has a Glide-loaded thumbnail, the video name, a
 * button that opens ActivityPlayVideo with the video's link, and a button that opens an
 * ask-question dialog. Submitting that dialog posts the user id from Preference, the chapter id
 * and the typed question through AsyncHttpClient, with a CommonClass loader shown while the
 * request runs. One client is kept on the adapter and shared by all rows, and requests still
 * running are cancelled before a new one starts. When no network is connected, a no-internet
 * notice is shown instead. getYoutubeVideoIdFromUrl is a standalone static helper that uses no
 * adapter state.
 */
package com.valsarel.elearning.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Activity.ActivityPlayVideo;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.VideoResponse;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Myview> {

    private OnItemClickListener item_click;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        item_click = onItemClickListener;
    }

    Context context;
    List<VideoResponse.AllVideoDatum> data;

    public VideoAdapter(Context context, List<VideoResponse.AllVideoDatum> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_list, null);
        return new Myview(view,item_click);
    }


    @Override
    public void onBindViewHolder(final Myview holder, final int position) {


        // An empty videophoto selects the bundled no_data drawable; any other value is appended to
        // the server's base path to form the thumbnail URL.
        if (data.get(position).videophoto.equals("")) {
            Glide.with(context).load(R.drawable.no_data).into(holder.videoThumb);
        } else {
            String url = "https://elearning-server.example/myclass/" + data.get(position).videophoto;
            Glide.with(context).load(url).into(holder.videoThumb);
        }
        holder.videoName.setText(data.get(position).videoName);


        // Listeners are replaced on every bind, so a recycled holder acts on the item it was last
        // bound to, via the captured position.
        holder.btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityPlayVideo.class);
                // The link is passed unchanged under the "videoUrl" extra; ActivityPlayVideo
                // decides how to play it.
                i.putExtra("videoUrl", data.get(position).videolinkname);
                context.startActivity(i);
            }
        });


        holder.btnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap. Because it is not cancelable, back presses
                // and outside taps do nothing, and only a successful submit or Cancel closes it.
                final Dialog askQuestionDialog = new Dialog(context);
                askQuestionDialog.setCancelable(false);
                // A transparent window background lets the layout's own background show without
                // the default dialog frame.
                askQuestionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                askQuestionDialog.setContentView(R.layout.dialog_askquestion);
                LinearLayout btnSubmit = askQuestionDialog.findViewById(R.id.btnSubmit);
                LinearLayout btnCancel = askQuestionDialog.findViewById(R.id.btnCancel);
                final EditText question = askQuestionDialog.findViewById(R.id.question);

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkConnected()) {
                            CommonClass.showLoader(context);
                            // Cancels requests started with this context by the shared client, so
                            // that callbacks from an earlier submit do not run alongside the new
                            // one.
                            if (asyncHttpClient != null) {
                                asyncHttpClient.cancelRequests(context, true);
                            }
                            asyncHttpClient = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            params.put("userid", Preference.getString(context, "userId"));
                            params.put("chapterid", data.get(position).chapterid);
                            params.put("question", question.getText().toString());
                            // An empty answer is sent with every new question.
                            params.put("answer", "");

                            asyncHttpClient.post(context, "https://elearning-server.example/myclass/api/api_askquestion.php", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                    // On success the field is cleared, the loader is hidden and
                                    // the dialog is closed; the response body is never read, so
                                    // any 2xx reply counts as accepted.
                                    question.setText(null);
                                    CommonClass.dismissLoader();
                                    askQuestionDialog.dismiss();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // On failure the ask dialog stays open with the typed question
                                    // still in it, so the user can submit again.
                                    Log.e("msg", "Api ErrorCode : " + statusCode);
                                    CommonClass.dismissLoader();
                                    Toast.makeText(context, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // With no connection, a separate non-cancelable notice appears on top
                            // of the ask dialog, and its only button closes the notice.
                            final Dialog dialog = new Dialog(context);
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.dialog_nointernet);
                            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);

                            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel clears the typed text and closes the dialog without sending
                        // anything.
                        question.setText(null);
                        askQuestionDialog.dismiss();
                    }
                });

                askQuestionDialog.show();
            }
        });

    }


    /**
     * Returns the video id from either the short-form host or a long-form URL, or null when
     * neither form matches; the input must not be null. For a short-form link whose last segment
     * is abc123?t=5, the text after the last slash is split on #, & or ?, leaving abc123. For a
     * long form containing watch?v=xyz789&list=L, the lookbehind starts the match after watch?v=,
     * and the character class stops at &, giving xyz789.
     */
    public static String getYoutubeVideoIdFromUrl(String inUrl) {
        // This runs first because the youtu.be inside the share suffix would otherwise send a
        // long-form watch URL into the short-form branch.
        inUrl = inUrl.replace("&feature=youtu.be", "");
        if (inUrl.toLowerCase().contains("youtu.be")) {
            return inUrl.substring(inUrl.lastIndexOf("/") + 1).split("[#&?]")[0];
        }
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(inUrl);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    class Myview extends RecyclerView.ViewHolder {
        TextView videoName, btnVideo, btnQuestion;
        ImageView videoThumb;

        public Myview(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            videoName = itemView.findViewById(R.id.videoName);
            btnVideo = itemView.findViewById(R.id.btnVideo);
            videoThumb = itemView.findViewById(R.id.videoThumb);
            btnQuestion = itemView.findViewById(R.id.btnQuestion);
        }
    }

    /**
     * Shared by all rows and replaced on each submit, after that client's earlier requests are
     * cancelled.
     */
    AsyncHttpClient asyncHttpClient;

    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }
}
