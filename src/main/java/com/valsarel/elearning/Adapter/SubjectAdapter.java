/*
 * Lists subjects in a RecyclerView, one row per entry of the list passed in, showing each
 * subject's name. Only the row's btnNext area takes taps, and it reports the row's current adapter
 * position to the listener registered through setOnItemClickListener. onCreateViewHolder hands the
 * listener to each holder's constructor, so rows that already exist do not see a listener set
 * later.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SubjectResponse;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.Myview> {
    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        item_click = onItemClickListener;
    }

    Context context;
    /**
     * Held by reference, so changes made to the caller's list show up on the next bind or count.
     */
    List<SubjectResponse.SubjectDatum> data;

    public SubjectAdapter(Context context, List<SubjectResponse.SubjectDatum> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.subject_list,null);
        return new Myview(view,item_click);
    }


    @Override
    public void onBindViewHolder(final Myview holder, final int position) {
        // Concatenating with an empty string makes a null subjectname appear as the text "null"
        // instead of passing null to setText.
        holder.subjectName.setText("" + data.get(position).subjectname);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView subjectName;
        /**
         * This is the row's tap target; the name label has no listener of its own.
         */
        LinearLayout btnNext;

        public Myview(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            btnNext = itemView.findViewById(R.id.btnNext);

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is taken when the tap happens; a holder being removed
                        // reports NO_POSITION and the tap is ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.OnItemClick(position);
                        }

                    }

                }
            });

        }
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }
}
