/*
 * Lists subject names and reports taps on a whole row through an optional listener. The
 * constructor's list is held by reference, so its current contents drive the count and the text.
 * Each holder installs its handler once, and it reads item_click at tap time.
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

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.Myview> {
    Context context;
    List<SubjectResponse.SubjectDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Null-checked on each tap; setting it after rows exist still reaches them.
     */
    public InformationAdapter.OnItemClickListener item_click;
    public void setItem_click(InformationAdapter.OnItemClickListener item_click) {
        this.item_click = item_click;
    }

    public InformationAdapter(Context context, List<SubjectResponse.SubjectDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public InformationAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.information_list,null);
        InformationAdapter.Myview myview = new InformationAdapter.Myview(view);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final InformationAdapter.Myview holder, final int position) {
        // A null subjectname shows as the text "null" because of the "" concatenation.
        holder.subjectName.setText(""+data.get(position).subjectname);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView subjectName;

        public Myview(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item_click!=null){
                        // The position is taken at tap time and passed on even if it is
                        // RecyclerView.NO_POSITION during a layout change.
                        item_click.OnItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
