/*
 * Shows gallery photos, one row per PhotoGalleryDetails entry, with its image, title and
 * description. The school_image path is appended to a fixed server base and loaded by Glide, with
 * the app logo shown until the image arrives. Rows have no click handling, and the list is kept by
 * reference from the constructor.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.PhotoGalleryDetails;

import java.util.List;

public class AdapterPhotoGallery extends RecyclerView.Adapter<AdapterPhotoGallery.GalleryViewHolder> {


    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder uses it for Glide, which works
     * because RecyclerView creates a holder before it binds one.
     */
    private Context context;
    private final List<PhotoGalleryDetails> photoGalleryDetailsList;

    public AdapterPhotoGallery(List<PhotoGalleryDetails> photoGalleryDetailsList) {
        this.photoGalleryDetailsList = photoGalleryDetailsList;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        PhotoGalleryDetails photoGalleryDetails = photoGalleryDetailsList.get(position);

        // The logo placeholder fills the ImageView while the photo loads.
        Glide.with(context).load("https://school-portal.example/myclass/"+photoGalleryDetails.school_image).placeholder(R.drawable.ic_logo).into(holder.imageViewGallery);
        holder.title.setText( photoGalleryDetails.title);
        holder.desc.setText(photoGalleryDetails.desc);
    }

    @Override
    public int getItemCount() {
        return photoGalleryDetailsList.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewGallery;
        TextView title,desc;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            imageViewGallery = itemView.findViewById(R.id.imageViewGallery);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
