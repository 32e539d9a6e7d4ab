/*
 * Shows a list of live class sessions, one row per LiveClassDetails entry, with an icon loaded by
 * Glide and text for course, division, subject, topic, teacher, provider, date and time. The list
 * is kept by reference from the constructor, so the row count and contents follow whatever the
 * caller puts in it once the adapter is notified. Tapping a row passes that row's entry to the
 * LiveClassOperations set through setLiveClassOperations. When no listener is set, taps do
 * nothing.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.LiveClassDetails;

import java.util.List;

public class AdapterLiveClassList extends RecyclerView.Adapter<AdapterLiveClassList.LiveClassViewHolder> {


    /**
     * Taken from the parent in onCreateViewHolder and used for Glide in onBindViewHolder; this
     * works because RecyclerView always creates a holder before it binds one.
     */
    private Context context;
    private final List<LiveClassDetails> liveClassDetailsList;
    /**
     * Optional and null until setLiveClassOperations is called; the row click checks for null
     * before it calls the listener.
     */
    private LiveClassOperations liveClassOperations;

    public void setLiveClassOperations(LiveClassOperations liveClassOperations) {
        this.liveClassOperations = liveClassOperations;
    }

    public AdapterLiveClassList(List<LiveClassDetails> liveClassDetailsList) {
        this.liveClassDetailsList = liveClassDetailsList;
    }

    @Override
    public LiveClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new LiveClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_class, parent, false));
    }

    @Override
    public void onBindViewHolder(LiveClassViewHolder holder, int position) {
        LiveClassDetails liveClassDetails = liveClassDetailsList.get(position);
        // The icon field is a relative path appended to a fixed server base; an empty icon yields
        // just the base.
        String url = "https://school-portal.example/myclass/" + liveClassDetails.icon;

        Glide.with(context).load(url).into(holder.imageViewLiveClassIcon);

        holder.textViewCourse.setText("Course : " + liveClassDetails.course_name);

        holder.textViewDivision.setText("Division : " + liveClassDetails.division_name);

        holder.textViewSubject.setText("Subject : " + liveClassDetails.subjectname);
        holder.textViewTopic.setText("Topic : " + liveClassDetails.topic);
        holder.textViewTeacher.setText("Teacher : " + liveClassDetails.teacher_name);
        // Provider, date and time are shown as received, without the label prefix the fields above
        // get.
        holder.textViewLiveClassProvider.setText(liveClassDetails.service_provider);
        holder.textViewLiveClassDate.setText(liveClassDetails.date);
        holder.textViewLiveClassTime.setText(liveClassDetails.time);
    }

    @Override
    public int getItemCount() {
        return liveClassDetailsList.size();
    }


    /**
     * Callback for row taps; it receives the tapped entry itself rather than its position.
     */
    public interface LiveClassOperations {
        void onView(LiveClassDetails liveClassDetails);
    }

    public class LiveClassViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewLiveClassIcon;

        TextView textViewCourse;

        TextView textViewDivision;

        TextView textViewTeacher;

        TextView textViewSubject;

        TextView textViewTopic;

        TextView textViewLiveClassDate, textViewLiveClassTime, textViewLiveClassProvider;

        public LiveClassViewHolder(View itemView) {
            super(itemView);
            imageViewLiveClassIcon = itemView.findViewById(R.id.imageViewLiveClassIcon);
            textViewCourse = itemView.findViewById(R.id.textViewCourse);
            textViewDivision = itemView.findViewById(R.id.textViewDivision);
            textViewTeacher = itemView.findViewById(R.id.textViewTeacher);
            textViewSubject = itemView.findViewById(R.id.textViewSubject);
            textViewTopic = itemView.findViewById(R.id.textViewTopic);
            textViewLiveClassDate = itemView.findViewById(R.id.textViewLiveClassDate);
            textViewLiveClassTime = itemView.findViewById(R.id.textViewLiveClassTime);
            textViewLiveClassProvider = itemView.findViewById(R.id.textViewLiveClassProvider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the entry up at tap time by the holder's current adapter position, not
                    // the position it was bound at, so a row that has moved reports the entry now
                    // under it.
                    LiveClassDetails liveClassDetails = liveClassDetailsList.get(getAdapterPosition());
                    if (liveClassOperations != null) {
                        liveClassOperations.onView(liveClassDetails);
                    }

                }
            });
        }
    }
}
