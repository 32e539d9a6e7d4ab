/*
 * Lists questions with their answers, one numbered row per AskquestionDatum. The context comes
 * from the constructor and is used to inflate every row. A listener can be stored through
 * setOnItemClickListener and is passed into each holder as it is created.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.AllQuestionResponse;

import java.util.List;

public class AllQuestionAdapter extends RecyclerView.Adapter<AllQuestionAdapter.Myview> {

    Context context;
    private OnItemClickListener item_click;
    List<AllQuestionResponse.AskquestionDatum> data;

    public AllQuestionAdapter(Context context, List<AllQuestionResponse.AskquestionDatum> data) {
        this.context = context;
        this.data = data;
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        item_click = listener;
    }


    @Override
    public Myview onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.allquestion_list,null);
        // The holder receives the listener as it stands at creation time; a listener set later
        // does not reach holders already made.
        Myview holder = new Myview(view,item_click);
        return holder;
    }

    @Override
    public void onBindViewHolder( Myview myview, final int i) {
        // Number each question by its position in the list
        myview.chapCount.setText((i + 1)+".");
        // The "" + concatenation makes a String, so a null question or answer shows as the text
        // "null" rather than failing.
        myview.questionText.setText(""+data.get(i).question);
        myview.ansText.setText(""+data.get(i).answer);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView ansText,questionText,chapCount;

        public Myview(View itemView, final OnItemClickListener listener) {
            super(itemView);

            ansText = itemView.findViewById(R.id.ansText);
            questionText = itemView.findViewById(R.id.questionText);
            chapCount = itemView.findViewById(R.id.chapCount);

        }
    }

    public interface OnItemClickListener
    {
        void OnItemClick(int position);
    }
}
