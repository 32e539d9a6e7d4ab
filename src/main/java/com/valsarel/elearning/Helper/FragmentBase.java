package com.valsarel.elearning.Helper;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pager fragments. It adds nothing yet: subclasses use the plain Fragment API.
 */
public class FragmentBase extends Fragment {

    public FragmentBase() {
    }
}
