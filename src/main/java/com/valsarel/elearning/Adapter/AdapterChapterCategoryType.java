/*
 * Lists a chapter's category groups. Each row shows the group name, a call-to-action label and a
 * nested horizontal or vertical list of that group's items built with AdapterChapterCategoryItem.
 * A new nested adapter is made on every bind, and its item taps are relayed to
 * CategoryTypeClickListener.onItemView. Taps on the row itself or on its view-all icon go to
 * onViewAll with the whole group. The listener is set through setCategoryTypeClickListener and
 * must be in place before a nested item is tapped, because the relay calls it directly.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterCategoryDetails;
import com.valsarel.elearning.Response.ChapterCategoryTypeDetails;

import java.util.List;

public class AdapterChapterCategoryType extends RecyclerView.Adapter<AdapterChapterCategoryType.ChapterCategoryViewHolder> {

    private final List<ChapterCategoryTypeDetails> chapterCategoryTypeDetailsList;
    private Context context;

    private CategoryTypeClickListener categoryTypeClickListener;

    public void setCategoryTypeClickListener(CategoryTypeClickListener categoryTypeClickListener) {
        this.categoryTypeClickListener = categoryTypeClickListener;
    }

    public AdapterChapterCategoryType(List<ChapterCategoryTypeDetails> chapterCategoryTypeDetailsList) {
        this.chapterCategoryTypeDetailsList = chapterCategoryTypeDetailsList;
    }

    @NonNull
    @Override
    public ChapterCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ChapterCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_category_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterCategoryViewHolder holder, int position) {
        ChapterCategoryTypeDetails chapterCategoryTypeDetails = chapterCategoryTypeDetailsList.get(position);

        holder.textViewChapterCategoryName.setText(chapterCategoryTypeDetails.name);

        // Built anew on each bind, so the nested list always reflects this group's type and
        // categories, even when the holder is recycled from another group.
        AdapterChapterCategoryItem adapterChapterCategoryItem = new AdapterChapterCategoryItem(chapterCategoryTypeDetails.type, chapterCategoryTypeDetails.categories, new AdapterChapterCategoryItem.CategoryItemOperations() {
            @Override
            public void onView(String type, ChapterCategoryDetails chapterCategoryDetails) {
                categoryTypeClickListener.onItemView(type, chapterCategoryDetails);
            }
        });

        // This uses equalsIgnoreCase but the label choice below uses equals, so a type "text" gets
        // the vertical list yet falls through to the "Explore" label.
        if (chapterCategoryTypeDetails.type.equalsIgnoreCase("Text")) {
            holder.recyclerViewCategories.setLayoutManager(holder.managerVertical);
        } else {
            holder.recyclerViewCategories.setLayoutManager(holder.managerHorizontal);
        }
        holder.recyclerViewCategories.setAdapter(adapterChapterCategoryItem);


        // INVISIBLE hides the icon while keeping its space in the row, so its own click listener
        // cannot be reached by the user; the whole row still triggers onViewAll.
        holder.imageViewViewAll.setVisibility(View.INVISIBLE);

        // The comparisons are case-sensitive; any type not matched exactly, including lowercase
        // spellings, ends on the "Explore" label.
        if (chapterCategoryTypeDetails.type.equals("Text") || chapterCategoryTypeDetails.type.equals("PDF")) {
            holder.explore.setText("Read It..");
        } else if (chapterCategoryTypeDetails.type.equals("Image")) {
            holder.explore.setText("Explore");
        } else if (chapterCategoryTypeDetails.type.equals("Youtube") || chapterCategoryTypeDetails.type.equals("Vimeo") || chapterCategoryTypeDetails.type.equals("Video")) {
            holder.explore.setText("Watch Now");
        } else {
            holder.explore.setText("Explore");
        }

    }

    @Override
    public int getItemCount() {
        return chapterCategoryTypeDetailsList.size();
    }

    public class ChapterCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView textViewChapterCategoryName;

        ImageView imageViewViewAll;
        RecyclerView recyclerViewCategories;
        /**
         * Each holder owns its two layout managers because a LayoutManager can be attached to only
         * one RecyclerView; bind picks one of them per group type.
         */
        RecyclerView.LayoutManager managerVertical, managerHorizontal;
        TextView explore;

        public ChapterCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewChapterCategoryName = itemView.findViewById(R.id.textViewChapterCategoryName);
            explore = itemView.findViewById(R.id.explore);
            imageViewViewAll = itemView.findViewById(R.id.imageViewViewAll);
            recyclerViewCategories = itemView.findViewById(R.id.recyclerViewCategories);
            // The context used here is the field set in onCreateViewHolder just before this
            // constructor runs, so holders must be created only through onCreateViewHolder.
            managerVertical = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            managerHorizontal = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            imageViewViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAbsoluteAdapterPosition is read at click time, giving the group's current
                    // place in this adapter.
                    if (categoryTypeClickListener != null)
                        categoryTypeClickListener.onViewAll(chapterCategoryTypeDetailsList.get(getAbsoluteAdapterPosition()));
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryTypeClickListener != null)
                        categoryTypeClickListener.onViewAll(chapterCategoryTypeDetailsList.get(getAbsoluteAdapterPosition()));
                }
            });
        }
    }

    /**
     * onViewAll receives a whole group, while onItemView receives a single nested item together
     * with its group's type.
     */
    public interface CategoryTypeClickListener {
        void onViewAll(ChapterCategoryTypeDetails chapterCategoryTypeDetails);

        void onItemView(String type, ChapterCategoryDetails chapterCategoryDetails);
    }
}
