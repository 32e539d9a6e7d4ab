/*
 * Builds a list of content sections, each with a name, an action label and its own nested
 * RecyclerView of items. For each section, onBindViewHolder creates an AdapterOtherCategoryItem
 * from the section's type and categories list, picks a vertical or horizontal layout manager by
 * type, and forwards item taps from the nested adapter's callback to
 * CategoryTypeClickListener.onItemView. Taps on the section row or on its view-all icon go to
 * onViewAll with the whole section.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.OtherCategoryDetails;
import com.valsarel.elearning.Response.OtherCategoryTypeDetails;

import java.util.List;

public class AdapterOtherCategoryType extends RecyclerView.Adapter<AdapterOtherCategoryType.ChapterCategoryViewHolder> {

    private CategoryTypeClickListener categoryTypeClickListener;
    /**
     * Assigned in onCreateViewHolder before the holder is built, because the holder's constructor
     * uses it to create its two layout managers.
     */
    private Context context;

    private final List<OtherCategoryTypeDetails> otherCategoryTypeDetailsList;

    public void setCategoryTypeClickListener(CategoryTypeClickListener categoryTypeClickListener) {
        this.categoryTypeClickListener = categoryTypeClickListener;
    }

    public AdapterOtherCategoryType(List<OtherCategoryTypeDetails> otherCategoryTypeDetailsList) {
        this.otherCategoryTypeDetailsList = otherCategoryTypeDetailsList;
    }

    @Override
    public ChapterCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ChapterCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_category_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterCategoryViewHolder holder, int position) {
        OtherCategoryTypeDetails otherCategoryTypeDetails = otherCategoryTypeDetailsList.get(position);
        holder.textViewChapterCategoryName.setText(otherCategoryTypeDetails.name);

        // A fresh nested adapter is made on each bind, so a recycled holder never shows the
        // previous section's items. Its callback reads the listener field at tap time, so a
        // listener set after binding still receives item taps.
        AdapterOtherCategoryItem adapterOtherCategoryItem = new AdapterOtherCategoryItem(otherCategoryTypeDetails.type, otherCategoryTypeDetails.categories, new AdapterOtherCategoryItem.CategoryItemOperations() {
            @Override
            public void onView(String type, OtherCategoryDetails otherCategoryDetails) {
                categoryTypeClickListener.onItemView(type, otherCategoryDetails);
            }
        });
        // Text sections, matched ignoring case, stack their items vertically; every other type
        // scrolls horizontally. Each holder owns both managers and swaps between them, since a
        // layout manager can be attached to only one RecyclerView at a time.
        if (otherCategoryTypeDetails.type.equalsIgnoreCase("Text") ) {
            holder.recyclerViewCategories.setLayoutManager(holder.managerVertical);
        } else {
            holder.recyclerViewCategories.setLayoutManager(holder.managerHorizontal);
        }


        holder.recyclerViewCategories.setAdapter(adapterOtherCategoryItem);

        // The view-all icon is hidden on every bind; the row's own click listener still reaches
        // onViewAll.
        holder.imageViewViewAll.setVisibility(View.INVISIBLE);
        // Label by type, compared case-sensitively: "Text" and "PDF" read "Read It..", "Image"
        // reads "Explore", and the three video types read "Watch Now"; any other type leaves
        // whatever text the recycled view last showed.
        if (otherCategoryTypeDetails.type.equals("Text") || otherCategoryTypeDetails.type.equals("PDF")) {
            holder.explore.setText("Read It..");
        } else if (otherCategoryTypeDetails.type.equals("Image")) {
            holder.explore.setText("Explore");
        } else if (otherCategoryTypeDetails.type.equals("Youtube") || otherCategoryTypeDetails.type.equals("Vimeo") || otherCategoryTypeDetails.type.equals("Video")) {
            holder.explore.setText("Watch Now");
        }
    }


    @Override
    public int getItemCount() {
        return otherCategoryTypeDetailsList.size();
    }

    /**
     * onViewAll receives a whole section; onItemView receives one item together with its section's
     * type string.
     */
    public interface CategoryTypeClickListener {
        void onViewAll(OtherCategoryTypeDetails otherCategoryTypeDetails);

        void onItemView(String type, OtherCategoryDetails otherCategoryDetails);
    }


    public class ChapterCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView textViewChapterCategoryName;

        ImageView imageViewViewAll;

        RecyclerView recyclerViewCategories;

        RecyclerView.LayoutManager managerVertical;

        RecyclerView.LayoutManager managerHorizontal;
        TextView explore;

        public ChapterCategoryViewHolder(View itemView) {
            super(itemView);
            textViewChapterCategoryName = itemView.findViewById(R.id.textViewChapterCategoryName);
            explore = itemView.findViewById(R.id.explore);
            imageViewViewAll = itemView.findViewById(R.id.imageViewViewAll);
            recyclerViewCategories = itemView.findViewById(R.id.recyclerViewCategories);

            // Built once per holder with the adapter's context, which onCreateViewHolder sets just
            // before calling this constructor.
            managerVertical = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            managerHorizontal = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);



            imageViewViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (categoryTypeClickListener != null) {
                        categoryTypeClickListener.onViewAll(otherCategoryTypeDetailsList.get(getAdapterPosition()));
                    }
                }
            });


            // Tapping anywhere on the section row has the same effect as the view-all icon: it
            // reports the section at the holder's current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (categoryTypeClickListener != null) {
                        categoryTypeClickListener.onViewAll(otherCategoryTypeDetailsList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
