/*
 * Lists semester names and reports taps on the name text with the row's current position. The
 * listener is copied into each holder when the holder is created, so setOnItemClickListener must
 * run before the list is laid out for all rows to respond. Holders created earlier keep the
 * listener they were given, possibly null.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SemesterResponse;

import java.util.List;

public class SemesterAdapter extends RecyclerView.Adapter<SemesterAdapter.Myview> {
    Context context;
    List<SemesterResponse.SemesterDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    private OnItemClickListener item_click;
    public void setOnItemClickListener(OnItemClickListener listener){item_click=listener;
    }

    public SemesterAdapter(Context context, List<SemesterResponse.SemesterDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public SemesterAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.semester_list,null);
        SemesterAdapter.Myview myview = new SemesterAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final SemesterAdapter.Myview holder, final int position) {
        // A null semestername shows as "null" through the "" concatenation.
        holder.semesterName.setText(""+data.get(position).semestername);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView semesterName;

        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            semesterName = itemView.findViewById(R.id.semesterName);
            // Only the name text is clickable, so taps elsewhere in the row are not reported.
            semesterName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // Read at tap time so the index follows moved rows; NO_POSITION (-1) means
                        // the row has no place yet, for example just after removal, and that tap
                        // is dropped.
                        int position = getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION){
                            listener.OnItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
