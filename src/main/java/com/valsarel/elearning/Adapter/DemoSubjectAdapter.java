/*
 * Shows subject records as rows with the subject name and a "Teacher: " label, and reports row
 * taps through an optional listener. The constructor's list is held by reference, so the count and
 * the bound text always reflect its current contents. Each holder installs its tap handler once,
 * and that handler reads item_click at tap time.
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
import com.valsarel.elearning.Response.SubjectResponse;

import java.util.List;

public class DemoSubjectAdapter extends RecyclerView.Adapter<DemoSubjectAdapter.Myview> {
    Context context;
    List<SubjectResponse.SubjectDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Public and null-checked on every tap, so leaving it unset makes taps do nothing, and setting
     * it later still reaches existing rows.
     */
    public DemoSubjectAdapter.OnItemClickListener item_click;
    public void setItem_click(DemoSubjectAdapter.OnItemClickListener item_click) {
        this.item_click = item_click;
    }

    public DemoSubjectAdapter(Context context, List<SubjectResponse.SubjectDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public DemoSubjectAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_demo_subject,null);
        DemoSubjectAdapter.Myview myview = new DemoSubjectAdapter.Myview(view);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final DemoSubjectAdapter.Myview holder, final int position) {
        // Concatenating with "" makes the field printable as text; a null subjectname shows as
        // "null".
        holder.subjectName.setText(""+data.get(position).subjectname);
        holder.teacherName.setText("Teacher: "+data.get(position).teacher_name);

    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since the count reads its size
        // directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView subjectName;
        TextView teacherName;

        public Myview(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            teacherName = itemView.findViewById(R.id.teacherName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item_click!=null){
                        // The position is read at tap time rather than at bind time, so it follows
                        // the row after moves; during a pending layout change it can be
                        // RecyclerView.NO_POSITION (-1).
                        item_click.OnItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
