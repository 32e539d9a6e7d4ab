/*
 * Lists important contacts with name, designation, department, phone number, website and a picture
 * fetched by Glide from a server path built from the image file name. Taps on the number or
 * website text go to ImpNumClickListener, set through setImpNumClickListener, with the item under
 * the tapped row; with no listener set, taps do nothing. Glide uses the context saved in
 * onCreateViewHolder, so binding relies on a holder having been created first.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ImpNumDetails;

import java.util.List;

public class AdapterImpNumList extends RecyclerView.Adapter<AdapterImpNumList.ImpNumViewHolder> {

    private final List<ImpNumDetails> impNumDetailsList;
    private Context context;

    private ImpNumClickListener impNumClickListener;

    public void setImpNumClickListener(ImpNumClickListener impNumClickListener) {
        this.impNumClickListener = impNumClickListener;
    }

    public AdapterImpNumList(List<ImpNumDetails> impNumDetailsList) {
        this.impNumDetailsList = impNumDetailsList;
    }

    @NonNull
    @Override
    public ImpNumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ImpNumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imp_num, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImpNumViewHolder holder, int position) {
        ImpNumDetails result = impNumDetailsList.get(position);

        holder.textViewName.setText(result.name);
        holder.textViewDesignation.setText(result.designation);
        holder.textViewDepartment.setText(result.department);
        // The prefix is added only for display, so the listener still receives the item with its
        // bare number.
        holder.textViewNumber.setText("No.s: " + result.number);
        holder.textViewWebsite.setText(result.website_link);

        // The image file name is appended to a fixed server path; a null name becomes the text
        // "null" in the address.
        Glide.with(context).load("https://learning.example/myclass/" + result.image)
                .into(holder.impnumimage);
    }

    @Override
    public int getItemCount() {
        return impNumDetailsList.size();
    }

    public class ImpNumViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName, textViewDesignation, textViewDepartment, textViewNumber, textViewWebsite;
        ImageView impnumimage;

        public ImpNumViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDesignation = itemView.findViewById(R.id.textViewDesignation);
            textViewDepartment = itemView.findViewById(R.id.textViewDepartment);
            textViewNumber = itemView.findViewById(R.id.textViewNumber);
            textViewWebsite = itemView.findViewById(R.id.textViewWebsite);
            impnumimage = itemView.findViewById(R.id.impnumimage);

            // The listeners are attached once per holder and read getAdapterPosition at tap time,
            // so they report the row's current item after the list changes.
            textViewNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (impNumClickListener != null)
                        impNumClickListener.onCall(impNumDetailsList.get(getAdapterPosition()));
                }
            });

            textViewWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (impNumClickListener != null)
                        impNumClickListener.onWebsite(impNumDetailsList.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * There is one callback per tappable field. Each receives the whole contact record, so the
     * handler takes the number or website_link from it.
     */
    public interface ImpNumClickListener {
        void onCall(ImpNumDetails impNumDetails);

        void onWebsite(ImpNumDetails impNumDetails);
    }
}
