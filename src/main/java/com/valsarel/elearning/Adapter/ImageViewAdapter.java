/*
 * Shows images loaded by Glide from each model's getCategory_name value and, on tap, opens
 * FullScreenActivity with that same value as "imageUrl". onCreateViewHolder replaces the stored
 * context with the RecyclerView's own, so loading and starting the activity use the parent's
 * context once any holder exists. A null list counts as empty.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.Activity.FullScreenActivity;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ImageViewModel;

import java.util.List;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ImageViewAdapterHolder> {

    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Handed to each holder at creation; a listener set afterwards reaches only holders made
     * later.
     */
    private ImageViewAdapter.OnItemClickListener item_click;
    public void setOnItemClickListener(OnItemClickListener listener){item_click=listener;
    }

    List<ImageViewModel> data;
    private Context context;

    public ImageViewAdapter(List<ImageViewModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ImageViewAdapterHolder holder, final int position) {
        // The value from getCategory_name is treated as the image source both here and in the
        // full-screen extra.
        Glide.with(context).load(data.get(position).getCategory_name()).into(holder.imageViewZoomImage);

        holder.imageViewZoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("imageUrl",data.get(position).getCategory_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ImageViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is always created before it is bound, so onBindViewHolder sees this parent
        // context rather than the constructor's.
        context=parent.getContext();
        View inflate= LayoutInflater.from(context).inflate(R.layout.item_chapter_category_image,null);
        ImageViewAdapterHolder holder = new ImageViewAdapterHolder(inflate,item_click);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
        return data == null ? 0 : data.size();
    }

    public class ImageViewAdapterHolder extends RecyclerView.ViewHolder{
        ImageView imageViewZoomImage;
        public ImageViewAdapterHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            imageViewZoomImage = itemView.findViewById(R.id.imageViewZoomImage);
        }
    }
}
