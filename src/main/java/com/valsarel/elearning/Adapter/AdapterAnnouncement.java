/*
 * Shows a list of announcements as rows of title, notice text and date, with an image preview and
 * a video preview loaded by Glide from a server path built by appending the item's file name.
 * onCreateViewHolder stores the parent's context, which onBindViewHolder then hands to Glide, so
 * binding relies on a holder having been created first. The video preview is the only clickable
 * part. Its holder listener looks up the item at click time and forwards it to the
 * AnnouncementOperations callback set through setAnnouncementOperations. The list is kept as
 * passed, so the owner must notify the adapter after changing it.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ravikoradiya.zoomableimageview.ZoomableImageView;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.AnnouncementDetails;

import java.util.List;

public class AdapterAnnouncement extends RecyclerView.Adapter<AdapterAnnouncement.AnnouncementViewHolder> {

    private final List<AnnouncementDetails> announcementDetailsList;
    private Context context;
    private final RequestOptions requestOptions;

    /**
     * Optional; while it is null, taps on the video preview do nothing.
     */
    private AnnouncementOperations announcementOperations;

    public void setAnnouncementOperations(AnnouncementOperations announcementOperations) {
        this.announcementOperations = announcementOperations;
    }

    public AdapterAnnouncement(List<AnnouncementDetails> announcementDetailsList) {
        this.announcementDetailsList = announcementDetailsList;
        requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
    }

    @NonNull
    @Override
    public AnnouncementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new AnnouncementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {
        AnnouncementDetails announcementDetails = announcementDetailsList.get(position);

        holder.textViewTitle.setText(announcementDetails.title);
        holder.textViewDescription.setText(announcementDetails.notice);
        holder.textViewDate.setText(announcementDetails.anno_date);

        // Each preview is shown only when its file name is non-null and non-empty. For example,
        // image "" hides the image view while video "a.mp4" keeps the video view visible. GONE
        // also removes the hidden view's space from the row.
        holder.imageViewViewVideo.setVisibility(announcementDetails.video != null && !announcementDetails.video.equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
        holder.imageViewViewImage.setVisibility(announcementDetails.image != null && !announcementDetails.image.equalsIgnoreCase("") ? View.VISIBLE : View.GONE);

        // The load is started even when the view is hidden; the logo placeholder fills the view
        // while the request is pending.
        Glide.with(context).load("https://learning.example/myclass/" + announcementDetails.image)
                .placeholder(R.drawable.ic_logo)
                .into(holder.imageViewViewImage);

        // Loads the video's path into the preview image, with the same logo placeholder while it
        // loads.
        Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://learning.example/myclass/" + announcementDetails.video)
                .placeholder(R.drawable.ic_logo)
                .into(holder.imageViewViewVideo);
    }

    @Override
    public int getItemCount() {
        return announcementDetailsList.size();
    }

    /**
     * Looks up the row's views once per holder, and attaches the click listener here so it is set
     * once per holder rather than on every bind.
     */
    public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle, textViewDescription, textViewDate;
        ZoomableImageView imageViewViewImage;
        ImageView imageViewViewVideo;

        public AnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            imageViewViewImage = itemView.findViewById(R.id.imageViewViewImage);
            imageViewViewVideo = itemView.findViewById(R.id.imageViewViewVideo);

            imageViewViewVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than at bind time, so it
                    // follows items that moved after binding; a row being removed has none.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    AnnouncementDetails announcementDetails = announcementDetailsList.get(getAdapterPosition());
                    // The non-empty check from binding is repeated here, so a tap reaches the
                    // callback only for items that have a video and only after a callback has been
                    // set.
                    if (announcementOperations != null && announcementDetails.video != null && !announcementDetails.video.equalsIgnoreCase(""))
                        announcementOperations.onViewVideo(announcementDetails);
                }
            });
        }
    }

    /**
     * Implemented by the screen hosting the list; it receives the whole announcement, not just its
     * video path.
     */
    public interface AnnouncementOperations {
        void onViewVideo(AnnouncementDetails announcementDetails);
    }
}
