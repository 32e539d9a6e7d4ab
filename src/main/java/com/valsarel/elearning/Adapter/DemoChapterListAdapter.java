/*
 * Shows each chapter name in a one-line row and reports row taps to a listener by adapter
 * position. The click handler is attached once per holder and looks up item_click on each tap, so
 * a listener set after the rows exist still receives clicks.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterResponse;

import java.util.List;

public class DemoChapterListAdapter extends RecyclerView.Adapter<DemoChapterListAdapter.Myview> {
    Context context;
    List<ChapterResponse.ChapterDatum> data;

    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener listener) {
        item_click = listener;
    }

    public DemoChapterListAdapter(Context context, List<ChapterResponse.ChapterDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.information_list, null);
        Myview myview = new Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(final Myview holder, final int position) {
        // Uses the name as it is; a TextView shows a null name as empty text.
        holder.subjectName.setText(data.get(position).chaptername);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView subjectName;

        public Myview(View itemView,final OnItemClickListener listener) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item_click != null) {
                        // getAdapterPosition reads the position at tap time, not bind time; during
                        // a pending removal it returns RecyclerView.NO_POSITION, -1, and that
                        // value is passed on.
                        item_click.OnItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
