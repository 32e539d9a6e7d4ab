/*
 * Lists orders, each row showing "Std. " followed by the order's standerdName. The constructor's
 * list is held by reference and drives both the count and the text. The listener is handed to each
 * holder when the holder is created.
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
import com.valsarel.elearning.Response.MyOrderResponse;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Myview> {
    Context context;
    List<MyOrderResponse.AllOrderDatum> data;
    public  interface OnItemClickListener{
        void OnItemClick(int position);
    }
    /**
     * Captured by value at holder creation, so it must be set before rows are laid out to reach
     * them.
     */
    private OrderAdapter.OnItemClickListener item_click;
    public void setOnItemClickListener(OrderAdapter.OnItemClickListener listener){item_click=listener;
    }

    public OrderAdapter(Context context, List<MyOrderResponse.AllOrderDatum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderAdapter.Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_list,null);
        OrderAdapter.Myview myview = new OrderAdapter.Myview(view, item_click);
        return myview;
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderAdapter.Myview holder, final int position) {
        // A null standerdName shows as "Std. null" through string concatenation.
        holder.orderName.setText("Std. "+data.get(position).standerdName);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        TextView orderName;

        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);
            orderName = itemView.findViewById(R.id.orderName);
        }
    }
}
