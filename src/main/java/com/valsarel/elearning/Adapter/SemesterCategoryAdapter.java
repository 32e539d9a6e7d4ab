/*
 * Shows semester categories with a name and an icon, the icon's stored path appended to a fixed
 * base address and loaded by Glide. Taps anywhere on the categoryMain layout are reported with the
 * row's current position, and taps while the row has no position are ignored. The listener is
 * copied into each holder at creation.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SemesterCategoryResponse;

import java.util.List;

public class SemesterCategoryAdapter extends RecyclerView.Adapter<SemesterCategoryAdapter.Myview> {
    Context context;
    List<SemesterCategoryResponse.SemesterCatDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Passed to each holder when it is created, so setting it later reaches only holders created
     * afterwards.
     */
    private OnItemClickListener item_click;
    public void setOnItemClickListener(OnItemClickListener listener){item_click=listener;
    }

    public SemesterCategoryAdapter(Context context, List<SemesterCategoryResponse.SemesterCatDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public SemesterCategoryAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.semester_category_list,null);
        SemesterCategoryAdapter.Myview myview = new SemesterCategoryAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final SemesterCategoryAdapter.Myview holder, final int position) {
        holder.categoryName.setText(""+data.get(position).semcatname);
        // semcaticon is appended unchanged to the base address, so it must be a path relative to
        // that base; "icons/a.png" loads the base followed by "icons/a.png".
        Glide.with(context).load("https://learning-host.example/myclass/"+data.get(position).semcaticon).into(holder.categoryIcon);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView categoryName;
        ImageView categoryIcon;
        RelativeLayout categoryMain;
        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryIcon = itemView.findViewById(R.id.categoryIcon);
            categoryMain = itemView.findViewById(R.id.categoryMain);
            // The whole categoryMain layout takes the tap, covering both the name and the icon.
            categoryMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        int position = getAdapterPosition();
                        // NO_POSITION (-1) appears while the row is being removed or laid out;
                        // such taps are dropped instead of passing an invalid index.
                        if(position!=RecyclerView.NO_POSITION){
                            listener.OnItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
