/*
 * Lists subjects by name; tapping a row's mixText opens ActivityMcq with that subject's id as
 * "subjectId" and the fixed header "All Chapter". The handler is reinstalled on every bind, so a
 * recycled row always points at the subject it currently shows. The activity is started from the
 * constructor's context.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityMcq;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SubjectResponse;

import java.util.List;

public class McqSubjectAdapter extends RecyclerView.Adapter<McqSubjectAdapter.Myview> {
    Context context;
    List<SubjectResponse.SubjectDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Passed into each holder at creation; a listener set later reaches only holders created
     * afterwards.
     */
    private McqSubjectAdapter.OnItemClickListener item_click;
    public void setOnItemClickListener(McqSubjectAdapter.OnItemClickListener listener){item_click=listener;
    }

    public McqSubjectAdapter(Context context, List<SubjectResponse.SubjectDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public McqSubjectAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mcq_subject_list,null);
        McqSubjectAdapter.Myview myview = new McqSubjectAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final McqSubjectAdapter.Myview holder, final int position) {
        holder.subjectName.setText(""+data.get(position).subjectname);

        // The handler captures the bind-time position; the id it sends comes from the same list
        // entry as the shown name.
        holder.mixText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityMcq.class);
                intent.putExtra("subjectId",data.get(position).subjectid);
                // The header is the same for every subject, since this path always covers all
                // chapters.
                intent.putExtra("headerTitle","All Chapter");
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
        TextView subjectName;
        TextView mixText;
        TextView chepaterTest;

        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            mixText = itemView.findViewById(R.id.mixText);
            chepaterTest = itemView.findViewById(R.id.chepaterTest);
        }
    }
}
