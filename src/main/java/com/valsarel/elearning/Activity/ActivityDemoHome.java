package com.valsarel.elearning.Activity;

import com.valsarel.elearning.Adapter.DemoSubjectAdapter;
import com.valsarel.elearning.Response.SubjectResponse;

import java.util.List;

/**
 * The unpaid user's home: HomeActivity with the subjects listed with their teachers, each opening
 * the demo chapters.
 */
public class ActivityDemoHome extends HomeActivity {

    @Override
    protected void showSubjects(final List<SubjectResponse.SubjectDatum> subjects) {
        DemoSubjectAdapter adapter = new DemoSubjectAdapter(this, subjects);
        adapter.setItem_click(position -> openChapterList(subjects.get(position), "1"));
        subjectList.setAdapter(adapter);
    }
}
