/*
 * Shows one row per video with a Glide-loaded thumbnail and a play button that opens
 * ActivityPlayVideo with the row's video_link as "videoUrl". The question button is hidden in
 * every row. Each bind writes the stored link into the shared videoId field before building the
 * thumbnail address, so that field holds whichever row was bound last. A static helper extracts an
 * id from full or short YouTube links.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.Activity.ActivityPlayVideo;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ExtraVideoModal;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtraVideoListAdapter extends RecyclerView.Adapter<ExtraVideoListAdapter.Myview> {
    Context context;
    List<ExtraVideoModal> data;
    String videoId;

    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    private OnItemClickListener item_click;
    public void setOnItemClickListener(OnItemClickListener listener){item_click=listener;
    }

    public ExtraVideoListAdapter(Context context, List<ExtraVideoModal> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ExtraVideoListAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_list,null);
        ExtraVideoListAdapter.Myview myview = new ExtraVideoListAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final ExtraVideoListAdapter.Myview holder, final int position) {
        holder.btnQuestion.setVisibility(View.GONE);
        videoId = data.get(position).getVideo_link();
        // The stored link goes in unchanged between the thumbnail prefix and "/0.jpg"; a stored
        // value "abc123" gives a path ending "/vi/abc123/0.jpg".
        String imgUrl = "http://img.youtube.com/vi/"+videoId+"/0.jpg";
        Glide.with(context).load(imgUrl).into(holder.videoThumb);

        // The handler captures the bind-time position and reads the link again from the list at
        // tap time.
        holder.btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityPlayVideo.class);
                intent.putExtra("videoUrl",data.get(position).getVideo_link());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Returns the id found in inUrl, or null when no known link form matches. inUrl must not be
     * null, since the first call dereferences it.
     */
    public static String getYoutubeVideoIdFromUrl(String inUrl) {
        // Removing this suffix first keeps full watch links out of the short-link branch:
        // "…watch?v=abc&feature=youtu.be" would otherwise contain "youtu.be", be cut after its
        // last slash and split down to "watch".
        inUrl = inUrl.replace("&feature=youtu.be", "");
        if (inUrl.toLowerCase().contains("youtu.be")) {
            // Short links return what follows the last slash, up to the first #, & or ?. The host
            // check ignores case, but the id keeps its original case.
            return inUrl.substring(inUrl.lastIndexOf("/") + 1).split("[#&?]")[0];
        }
        // The lookbehind requires the id to follow "watch?v=", "/videos/" or "embed/" and takes
        // characters up to the first #, & or ?; "…/embed/xyz?t=5" gives "xyz", while
        // "watch?v=&t=1" matches an empty string.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(inUrl);
        // Only the first match is returned, so a link with several marker forms yields the
        // earliest one.
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView btnVideo;
        TextView videoName;
        ImageView videoThumb;
        TextView btnQuestion;
        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            videoName = itemView.findViewById(R.id.videoName);
            btnVideo = itemView.findViewById(R.id.btnVideo);
            videoThumb = itemView.findViewById(R.id.videoThumb);
            btnQuestion = itemView.findViewById(R.id.btnQuestion);
        }
    }
}
