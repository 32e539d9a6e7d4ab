/*
 * Shows Bal Bhavan categories as rows of a name and an icon, which Glide loads from a fixed server
 * base plus balcaticon. Tapping a row's main container starts ActivityBalBhavanDetails with the
 * category id and name as the extras "cateId" and "catName". Navigation happens inside the adapter
 * through the context passed to the constructor, which is also used to inflate rows.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.Activity.ActivityBalBhavanDetails;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.BalBhavanCategoryResponse;

import java.util.List;

public class  BalBhavanCategoryAdapter extends RecyclerView.Adapter<BalBhavanCategoryAdapter.Myview> {

    Context context;
    private OnItemClickListener item_click;
    List<BalBhavanCategoryResponse.BalbhavnDatum> data;

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        item_click = listener;
    }

    public BalBhavanCategoryAdapter(Context context, List<BalBhavanCategoryResponse.BalbhavnDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.balbhavan_category_list,null);
        Myview holder = new Myview(view,item_click);
        return holder;
    }

    @Override
    public void onBindViewHolder( Myview myview,final int i) {

        // The "" + concatenation turns a null name into the text "null".
        myview.categoryName.setText(""+data.get(i).balcatname);

        String url = "https://school-portal.example/myclass/"+data.get(i).balcaticon;
        Glide.with(context).load(url).into(myview.categoryIcon);

        // A new listener is attached on every bind and replaces the one from the row's previous
        // binding. It captures the bound index i and reads data at that index when tapped.
        myview.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ActivityBalBhavanDetails.class);
                // Both extras are built with "" + concatenation whatever the field types are, so
                // they arrive as String extras.
                intent.putExtra("cateId",""+data.get(i).balcatid);
                intent.putExtra("catName",""+data.get(i).balcatname);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();

    }

    class Myview extends RecyclerView.ViewHolder {
        TextView categoryName;
        LinearLayout mainContainer;
        ImageView categoryIcon;

        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);

           categoryIcon = itemView.findViewById(R.id.categoryIcon);
           categoryName = itemView.findViewById(R.id.categoryName);
           mainContainer = itemView.findViewById(R.id.mainContainer);

        }
    }

    public interface OnItemClickListener
    {
        void OnItemClick(int position);
    }
}
