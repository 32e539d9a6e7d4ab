/*
 * Shows a list of items, each as three name texts and an icon. Glide loads the icon from a URL
 * built from a fixed base plus the item's icon path. Rows are inflated from one layout, each
 * holder looks up its views once, and binding fills them by position.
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
import com.valsarel.elearning.Response.BalItemResponse;

import java.util.List;

public class BalBhavanItemAdapter extends RecyclerView.Adapter<BalBhavanItemAdapter.Myview> {
    Context context;
    List<BalItemResponse.BalbhavanItemDatum> data;

    /**
     * Overwritten on every bind with the audio URL of the row just bound, so it holds the value
     * for whichever row was bound last, not for a chosen row.
     */
    String audioFile;
    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener listener) {
        item_click = listener;
    }

    public BalBhavanItemAdapter(Context context, List<BalItemResponse.BalbhavanItemDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.balbhavan_item_list, null);
        Myview myview = new Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(final Myview holder, final int position) {
        // The empty-string prefix turns each field into text, so a null field shows as the word
        // null instead of throwing.
        holder.itemNameGujrati.setText(""+data.get(position).itemshotname);
        holder.itemNameHindi.setText(""+data.get(position).itemfullname1);
        holder.itemNameEnglish.setText(""+data.get(position).itemfullname2);
        String imageUrl = "https://learn.example/myclass/"+data.get(position).itemicon;
        // Glide ties the load to the target view, so rebinding a recycled row replaces the earlier
        // request for that view.
        Glide.with(context).load(imageUrl).into(holder.itemImage);
        audioFile = "https://learn.example/myclass/"+data.get(position).audiofile;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView itemNameGujrati,itemNameHindi,itemNameEnglish;
        ImageView itemImage;

        public Myview(View itemView, final OnItemClickListener listener) {

            super(itemView);
            itemImage = itemView.findViewById(R.id.itemImage);
            itemNameGujrati = itemView.findViewById(R.id.itemNameGujrati);
            itemNameHindi = itemView.findViewById(R.id.itemNameHindi);
            itemNameEnglish = itemView.findViewById(R.id.itemNameEnglish);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
