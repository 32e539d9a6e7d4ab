/*
 * Renders the items of one content category, where every row shares one layout chosen by the type
 * string given to the constructor (PDF, Image, Video, Text, Youtube or Vimeo). getItemViewType
 * maps that string to one of the view type ids, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only the views that layout holds: a Glide thumbnail or picture plus
 * title and description, or body text. Row taps pass the constructor's type and the tapped
 * OtherCategoryDetails to the CategoryItemOperations callback.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.OtherCategoryDetails;
import com.valsarel.elearning.Utility.Utils;

import java.util.List;

public class AdapterOtherCategoryItem extends RecyclerView.Adapter<AdapterOtherCategoryItem.ChapterCategoryItemViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder; every Glide call in onBindViewHolder uses it.
     */
    private Context context;

    private final List<OtherCategoryDetails> categoryDetailsList;
    private CategoryItemOperations categoryItemOperations;

    /**
     * There are six view type ids, 1001 to 1006.
     */
    private final int VIEW_TYPE_PDF = 1001;

    private final int VIEW_TYPE_IMAGE = 1002;

    private final int VIEW_TYPE_VIDEO = 1003;

    private final int VIEW_TYPE_TEXT = 1004;

    private final int VIEW_TYPE_VIMEO = 1005;

    private final int VIEW_TYPE_YOUTUBE = 1006;

    /**
     * Fixed for the adapter's life. Because getItemViewType reads only this and never the
     * position, all rows in one adapter get the same view type.
     */
    private final String type;

    /**
     * Default Glide options applied only to the PDF, Video and Vimeo thumbnails; the Image and
     * YouTube loads do not use them.
     */
    private final RequestOptions requestOptions;

    public AdapterOtherCategoryItem(String type, List<OtherCategoryDetails> categoryDetailsList, CategoryItemOperations categoryItemOperations) {
        this.type = type;
        this.categoryDetailsList = categoryDetailsList;
        this.categoryItemOperations = categoryItemOperations;
        requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
    }

    @Override
    public ChapterCategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Starts at the PDF layout, so a view type outside the six ids still inflates a layout.
        int layoutRes = R.layout.item_chapter_category_pdf;
        switch (viewType) {
            case VIEW_TYPE_PDF:
                layoutRes = R.layout.item_chapter_category_pdf;
                break;
            case VIEW_TYPE_IMAGE:
                layoutRes = R.layout.item_chapter_category_image;
                break;
            case VIEW_TYPE_VIDEO:
                layoutRes = R.layout.item_chapter_category_video;
                break;
            case VIEW_TYPE_TEXT:
                layoutRes = R.layout.item_chapter_category_text;
                break;
            case VIEW_TYPE_VIMEO:
                layoutRes = R.layout.item_chapter_category_vimeo;
                break;
            case VIEW_TYPE_YOUTUBE:
                layoutRes = R.layout.item_chapter_category_youtube;
                break;
        }
        // The holder looks up every view id; an id missing from the chosen layout comes back null,
        // which is why each bind branch touches only the views of its own layout.
        return new ChapterCategoryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterCategoryItemViewHolder holder, int position) {
        OtherCategoryDetails otherCategoryDetails = categoryDetailsList.get(position);
        if (getItemViewType(position) == VIEW_TYPE_VIDEO) {
            // Video, Vimeo and PDF rows load the image field under the fixed server base as a
            // thumbnail, each into the ImageView of its own layout.
            Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://school-portal.example/myclass/" + otherCategoryDetails.image).into(holder.imageViewVideo);
            holder.heading.setText(otherCategoryDetails.title);
            holder.description.setText(otherCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_VIMEO) {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://school-portal.example/myclass/" + otherCategoryDetails.image).into(holder.imageViewVimeo);
            holder.heading.setText(otherCategoryDetails.title);
            holder.description.setText(otherCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_PDF) {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://school-portal.example/myclass/" + otherCategoryDetails.image).into(holder.imageViewPDF);
            holder.heading.setText(otherCategoryDetails.title);
            holder.description.setText(otherCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_YOUTUBE) {
            // For YouTube rows, category_name is passed to Utils.extractYoutubeId, and the
            // returned id builds a thumbnail address on YouTube's image host; the app logo shows
            // while it loads.
            String videoId = Utils.extractYoutubeId(otherCategoryDetails.category_name);
            Log.e("VideoId is->", "" + videoId);
            String imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_logo)
                    .into(holder.imageViewYoutube);
            holder.heading.setText(otherCategoryDetails.title);
            holder.description.setText(otherCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_IMAGE) {
            // Image rows take the picture path from category_name, not from image as the thumbnail
            // rows do.
            Glide.with(context).load("https://school-portal.example/myclass/" + otherCategoryDetails.category_name).into(holder.imageViewZoomImage);
            holder.heading.setText(otherCategoryDetails.title);
            holder.description.setText(otherCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_TEXT) {
            // Text rows show category_name itself as the body text and set no heading.
            holder.textViewText.setText(otherCategoryDetails.category_name);
            holder.description.setText(otherCategoryDetails.description);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A switch on a null String throws NullPointerException, so type must not be null.
        // Matching is case-sensitive: "Youtube" gives 1006 and the YouTube layout, while "youtube"
        // falls to the default and is shown as PDF.
        switch (type) {
            case "PDF":
                return VIEW_TYPE_PDF;
            case "Image":
                return VIEW_TYPE_IMAGE;
            case "Video":
                return VIEW_TYPE_VIDEO;
            case "Text":
                return VIEW_TYPE_TEXT;
            case "Youtube":
                return VIEW_TYPE_YOUTUBE;
            case "Vimeo":
                return VIEW_TYPE_VIMEO;
            default:
                return VIEW_TYPE_PDF;
        }
    }

    @Override
    public int getItemCount() {
        return categoryDetailsList.size();
    }

    public interface CategoryItemOperations {
        /**
         * type is the adapter-wide type string, so the receiver can tell which kind of content the
         * tapped item is.
         */
        void onView(String type, OtherCategoryDetails otherCategoryDetails);
    }

    public class ChapterCategoryItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewVideo;
        ImageView imageViewVimeo;
        ImageView imageViewYoutube;
        ImageView imageViewZoomImage;
        ImageView imageViewPDF;
        TextView textViewText, heading, description;

        public ChapterCategoryItemViewHolder(View itemView) {
            super(itemView);
            imageViewVideo = itemView.findViewById(R.id.imageViewVideo);
            imageViewVimeo = itemView.findViewById(R.id.imageViewVimeo);
            imageViewYoutube = itemView.findViewById(R.id.imageViewYoutube);
            imageViewZoomImage = itemView.findViewById(R.id.imageViewZoomImage);
            imageViewPDF = itemView.findViewById(R.id.imageViewPDF);
            textViewText = itemView.findViewById(R.id.textViewText);
            heading = itemView.findViewById(R.id.heading);
            description = itemView.findViewById(R.id.description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the entry at the holder's current adapter position when tapped, not
                    // the position it was bound at.
                    OtherCategoryDetails otherCategoryDetails = categoryDetailsList.get(getAdapterPosition());
                    if (categoryItemOperations != null) {
                        categoryItemOperations.onView(type, otherCategoryDetails);
                    }
                }
            });

        }
    }
}
