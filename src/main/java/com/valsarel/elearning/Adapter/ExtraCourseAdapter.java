/*
 * Lists extra courses by name and, when a row's extraPerticular layout is tapped, opens
 * ActivityExtraCourseVideoList with that course's id and amount as the extras "extraId" and
 * "extraAmount". The tap handler is installed on every bind, so a recycled row gets a handler for
 * its new position. The activity is started from the context given to the constructor.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityExtraCourseVideoList;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ExtraCourseResponse;

import java.util.List;

public class ExtraCourseAdapter extends RecyclerView.Adapter<ExtraCourseAdapter.Myview> {
    Context context;
    List<ExtraCourseResponse.ExtraCourse> data;

    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Passed to each holder when it is created, so a listener set afterwards reaches only holders
     * created later.
     */
    private ExtraCourseAdapter.OnItemClickListener item_click;
    public void setOnItemClickListener(ExtraCourseAdapter.OnItemClickListener listener){item_click=listener;
    }

    public ExtraCourseAdapter(Context context, List<ExtraCourseResponse.ExtraCourse> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ExtraCourseAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.extracourse_list,null);
        ExtraCourseAdapter.Myview myview = new ExtraCourseAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final ExtraCourseAdapter.Myview holder, final int position) {
        holder.courseName.setText(""+data.get(position).courseName);

        // The handler captures the bind-time position; both extras are then read from the same
        // list entry whose name this row shows.
        holder.extraPerticular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityExtraCourseVideoList.class);
                intent.putExtra("extraId",data.get(position).extraid);
                intent.putExtra("extraAmount",data.get(position).amount);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView courseName;
        LinearLayout extraPerticular;
        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            courseName = itemView.findViewById(R.id.courseName);
            extraPerticular = itemView.findViewById(R.id.extraPerticular);
        }
    }
}
