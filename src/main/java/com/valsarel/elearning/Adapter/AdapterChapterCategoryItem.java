/*
 * Renders the items of one chapter category, where every row shares the category's content type:
 * Text, Image, Video, Vimeo, Youtube, or anything else, which is treated as PDF. getItemViewType
 * maps that single type string to a view-type constant, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only the views that layout provides. Media thumbnails are
 * loaded with Glide using the context captured when holders are created. Tapping a row passes the
 * adapter's type and the tapped item to the CategoryItemOperations given in the constructor.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.util.Log;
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
import com.valsarel.elearning.Response.ChapterCategoryDetails;
import com.valsarel.elearning.Utility.Utils;

import java.util.List;

public class AdapterChapterCategoryItem extends RecyclerView.Adapter<AdapterChapterCategoryItem.ChapterCategoryItemViewHolder> {
    /**
     * Distinct view-type ids; only their equality matters, since onCreateViewHolder and
     * onBindViewHolder both branch on the value returned by getItemViewType.
     */
    private final int VIEW_TYPE_PDF = 1001;
    private final int VIEW_TYPE_IMAGE = 1002;
    private final int VIEW_TYPE_VIDEO = 1003;
    private final int VIEW_TYPE_TEXT = 1004;
    private final int VIEW_TYPE_VIMEO = 1005;
    private final List<ChapterCategoryDetails> categoryDetailsList;
    private Context context;
    private final RequestOptions requestOptions;
    /**
     * Overwritten on every bind, so it holds the most recently bound item rather than any
     * particular row; click handling reads from the list instead.
     */
    ChapterCategoryDetails chapterCategoryDetails;

    private CategoryItemOperations categoryItemOperations;
    /**
     * One content type for the whole list; it decides the layout of every row and is passed back
     * with each click.
     */
    private final String type;
    private final int VIEW_TYPE_YOUTUBE = 1006;

    public AdapterChapterCategoryItem(String type, List<ChapterCategoryDetails> categoryDetailsList, CategoryItemOperations categoryItemOperations) {
        this.type = type;
        this.categoryDetailsList = categoryDetailsList;
        this.categoryItemOperations = categoryItemOperations;
        requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
    }

    @NonNull
    @Override
    public ChapterCategoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Any view type other than the five named ones, which here means the PDF id, inflates the
        // PDF layout.
        int layout;
        switch (viewType) {
            case VIEW_TYPE_TEXT:
                layout = R.layout.item_chapter_category_text;
                break;
            case VIEW_TYPE_IMAGE:
                layout = R.layout.item_chapter_category_image;
                break;
            case VIEW_TYPE_VIDEO:
                layout = R.layout.item_chapter_category_video;
                break;
            case VIEW_TYPE_VIMEO:
                layout = R.layout.item_chapter_category_vimeo;
                break;
            case VIEW_TYPE_YOUTUBE:
                layout = R.layout.item_chapter_category_youtube;
                break;
            default:
                layout = R.layout.item_chapter_category_pdf;
                break;
        }
        return new ChapterCategoryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterCategoryItemViewHolder holder, int position) {
        chapterCategoryDetails = categoryDetailsList.get(position);

        // Each branch fills only the views of its own layout. Whichever holder fields the inflated
        // layout does not contain were left null by findViewById, so a branch must not touch them.
        if (getItemViewType(position) == VIEW_TYPE_VIDEO) {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://learning.example/myclass/" + chapterCategoryDetails.image).into(holder.imageViewVideo);
            holder.heading.setText(chapterCategoryDetails.title);
            holder.description.setText(chapterCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_VIMEO) {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://learning.example/myclass/" + chapterCategoryDetails.image).into(holder.imageViewVimeo);
            holder.heading.setText(chapterCategoryDetails.title);
            holder.description.setText(chapterCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_PDF) {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://learning.example/myclass/" + chapterCategoryDetails.image).into(holder.imageViewPDF);
            holder.heading.setText(chapterCategoryDetails.title);
            holder.description.setText(chapterCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_YOUTUBE) {
            // The category_name is passed to Utils.extractYoutubeId, and the result is used to
            // build the thumbnail address on YouTube's image host. A null result becomes the text
            // "null" inside that address.
            String videoId = Utils.extractYoutubeId(chapterCategoryDetails.category_name);
            Log.e("VideoId is->", videoId + "");
            final String img_url = "http://img.youtube.com/vi/" + videoId + "/0.jpg"; // thumbnail image of the YouTube video
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(img_url)
                    .placeholder(R.drawable.ic_logo)
                    .into(holder.imageViewYoutube);
            holder.heading.setText(chapterCategoryDetails.title);
            holder.description.setText(chapterCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_IMAGE) {
            // Image rows load the full picture named by category_name, not the image field used
            // for thumbnails in the other branches, into a zoomable view.
            Glide.with(context).load("https://learning.example/myclass/" + chapterCategoryDetails.category_name).into(holder.imageViewZoomImage);
            holder.heading.setText(chapterCategoryDetails.title);
            holder.description.setText(chapterCategoryDetails.description);
        } else if (getItemViewType(position) == VIEW_TYPE_TEXT) {
            // Text rows show category_name as the body text and set no heading.
            holder.textViewText.setText(chapterCategoryDetails.category_name);
            holder.description.setText(chapterCategoryDetails.description);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the view type depends only on the adapter's type, so all rows
        // get the same layout. Matching is case-sensitive, so "text" falls to the PDF default. A
        // null type throws here, since a switch on a null String does.
        switch (type) {
            case "Text":
                return VIEW_TYPE_TEXT;
            case "Image":
                return VIEW_TYPE_IMAGE;
            case "Video":
                return VIEW_TYPE_VIDEO;
            case "Vimeo":
                return VIEW_TYPE_VIMEO;
            case "Youtube":
                return VIEW_TYPE_YOUTUBE;
            default:
                return VIEW_TYPE_PDF;
        }
    }

    @Override
    public int getItemCount() {
        return categoryDetailsList.size();
    }

    public class ChapterCategoryItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewVideo, imageViewVimeo, imageViewPDF, imageViewYoutube;
        ZoomableImageView imageViewZoomImage;
        TextView textViewText, heading, description;

        public ChapterCategoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewVideo = itemView.findViewById(R.id.imageViewVideo);
            imageViewVimeo = itemView.findViewById(R.id.imageViewVimeo);
            imageViewYoutube = itemView.findViewById(R.id.imageViewYoutube);
            imageViewZoomImage = itemView.findViewById(R.id.imageViewZoomImage);
            imageViewPDF = itemView.findViewById(R.id.imageViewPDF);
            textViewText = itemView.findViewById(R.id.textViewText);
            heading = itemView.findViewById(R.id.heading);
            description = itemView.findViewById(R.id.description);


            // One listener per holder on the whole row; it reads the position at click time, so
            // the item matches the row's current place in the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ChapterCategoryDetails categoryDetails = categoryDetailsList.get(getAdapterPosition());
                    if (categoryItemOperations != null) {
                        categoryItemOperations.onView(type, categoryDetails);
                    }

                }
            });
        }
    }

    /**
     * Receives the type along with the item, so one handler can open each kind of content
     * differently.
     */
    public interface CategoryItemOperations {
        void onView(String type, ChapterCategoryDetails chapterCategoryDetails);
    }
}
