/*
 * Shows a list of standards in a RecyclerView, one row per item of the list given to the
 * constructor, each labelled "Std. " followed by the standard name. A tap on a row's name label is
 * reported to the listener from setOnItemClickListener as the row's current adapter position, and
 * the caller looks the item up in its own list. Each view holder copies the listener it is given
 * when it is built, so the listener must be set before rows are created.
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
import com.valsarel.elearning.Response.StandardResponse;

import java.util.List;

public class StandardAdapter extends RecyclerView.Adapter<StandardAdapter.Myview> {
    /**
     * Passed to each new view holder; null until setOnItemClickListener is called, and null turns
     * taps into no-ops.
     */
    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        item_click = onItemClickListener;
    }


    Context context;
    /**
     * Kept by reference rather than copied; binding and getItemCount both read this list directly.
     */
    List<StandardResponse.StanderdDatum> data;

    public StandardAdapter(Context context, List<StandardResponse.StanderdDatum> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.standard_list, null);
        return new Myview(view,item_click);
    }


    @Override
    public void onBindViewHolder(final Myview holder, final int position) {
        // For example, a standardname of 10 is shown as "Std. 10".
        holder.standarName.setText("Std. " + data.get(position).standardname);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView standarName;

        public Myview(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            standarName = itemView.findViewById(R.id.standarName);
            standarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time rather than bind time, so a row that
                        // has shifted since binding still reports its current index; NO_POSITION
                        // means the holder is no longer tied to an item, such as during removal,
                        // and the tap is dropped.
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
