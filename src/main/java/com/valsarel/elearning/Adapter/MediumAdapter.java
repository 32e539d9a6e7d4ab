package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.MediumResponse;

import java.util.List;

/**
 * Lists mediums and colours the one at selectedPosition with colorPrimary, all others black. Taps on
 * mainLayout are reported with the adapter position.
 */
public class MediumAdapter extends RecyclerView.Adapter<MediumAdapter.Myview> {
    Context context;
    // Position of the highlighted medium, -1 when none is selected
    public static int selectedPosition = -1;
    List<MediumResponse.MediumDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    private OnItemClickListener item_click;
    public void setOnItemClickListener(OnItemClickListener listener){item_click=listener;
    }

    public MediumAdapter(Context context, List<MediumResponse.MediumDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MediumAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.medium_layout,null);
        MediumAdapter.Myview myview = new MediumAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final MediumAdapter.Myview holder, final int position) {
        // selectedPosition is static, so every MediumAdapter shares one selection and it outlives
        // any single adapter. The highlight only moves when rows are rebound after
        // selectedPosition changes.
        if(position==selectedPosition){
            holder.mediumText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else{
            // Both branches set a colour, so a recycled row never keeps an old highlight.
            holder.mediumText.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        holder.mediumText.setText(""+data.get(position).mediumname);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView mediumText;
        RelativeLayout mainLayout;
        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mediumText = itemView.findViewById(R.id.mediumText);
            mainLayout = itemView.findViewById(R.id.mainLayout);

            // The listener is the one set before this holder was built. Calling
            // setOnItemClickListener later does not reach existing holders.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        int position = getAdapterPosition();
                        // Taps while the row has no position, such as during removal, are dropped
                        // instead of reporting -1.
                        if(position!=RecyclerView.NO_POSITION){
                            listener.OnItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
