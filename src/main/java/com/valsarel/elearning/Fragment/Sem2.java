/*
 * Shows a semester screen built from the fragment_sem2 layout, where the books entry opens
 * ActivitySubject and the MCQ entry opens ActivityMcqSubject, each given the semester id as catId.
 * newInstance puts nothing into the arguments Bundle; the semester id and pay value live only in
 * the instance's fields.
 */
package com.valsarel.elearning.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.valsarel.elearning.Activity.ActivityMcqSubject;
import com.valsarel.elearning.Activity.ActivitySubject;
import com.valsarel.elearning.R;

public class Sem2 extends Fragment {

    public static Fragment newInstance(String text, int sectionNumber, String sem, String semesterPay) {
        Sem2 fragment = new Sem2();
        Bundle args = new Bundle();
        fragment.semesterId = sem;
        fragment.semesterPay = semesterPay;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled in by newInstance; an instance created without it keeps null here and passes null as
     * catId.
     */
    String semesterId;
    String semesterPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sem2, container, false);
        RelativeLayout books = view.findViewById(R.id.books);
        RelativeLayout mcq = view.findViewById(R.id.mcq);
        books.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), ActivitySubject.class);
                // Books forwards the semester id, the "Books" label, standardPay fixed to "no",
                // and the semesterPay given to newInstance.
                i.putExtra("catId", semesterId);
                i.putExtra("catName", "Books");
                i.putExtra("standardPay", "no");
                i.putExtra("semesterPay", semesterPay);
                // getContext returns a value only while the fragment is attached, which is always
                // the case when its own views receive taps.
                getContext().startActivity(i);
            }
        });
        mcq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), ActivityMcqSubject.class);
                // MCQ forwards just the semester id and the "MCQ" label; no pay flag goes with it.
                i.putExtra("catId", semesterId);
                i.putExtra("catName", "MCQ");
                getContext().startActivity(i);
            }
        });
        return view;
    }
}
