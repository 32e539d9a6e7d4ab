/*
 * Shows the live classes passed to getInstance, which stores the list as a Serializable argument
 * so it is restored along with the fragment. onCreateView reads the list back; onViewCreated then
 * binds it to AdapterLiveClassList and chooses between the list and an empty-state image. The
 * adapter's onView callback opens the chosen class's link in whichever app handles ACTION_VIEW.
 */
package com.valsarel.elearning.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Adapter.AdapterLiveClassList;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.LiveClassDetails;
import com.valsarel.elearning.Utility.LogUtil;

import java.io.Serializable;
import java.util.List;

public class LiveClassFragment extends Fragment {

    //region Private Data Members ...
    private AdapterLiveClassList adapterLiveClassList;

    private RecyclerView recyclerViewLiveClassList;
    private List<LiveClassDetails> liveClassDetailsList;
    private ImageView imageViewEmpty;

    //endregion
    public static LiveClassFragment getInstance(List<LiveClassDetails> liveClassDetailsList) {
        LiveClassFragment liveClassFragment = new LiveClassFragment();
        Bundle bundle = new Bundle();
        // The cast requires a list implementation that is Serializable, such as ArrayList; any
        // other kind throws ClassCastException at this point.
        bundle.putSerializable("liveClassList", (Serializable) liveClassDetailsList);
        liveClassFragment.setArguments(bundle);
        return liveClassFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The list is read here because onViewCreated, which runs after this method, builds
            // the adapter from it.
            liveClassDetailsList = (List<LiveClassDetails>) getArguments().getSerializable("liveClassList");
        }
        return inflater.inflate(R.layout.fragment_live_class, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerViewLiveClassList = view.findViewById(R.id.recyclerViewLiveClassList);
        imageViewEmpty = view.findViewById(R.id.imageViewEmpty);

        adapterLiveClassList = new AdapterLiveClassList(liveClassDetailsList);
        recyclerViewLiveClassList.setAdapter(adapterLiveClassList);
        // Both visibilities come from the same size: an empty list shows only the image, and a
        // non-empty list shows only the RecyclerView.
        imageViewEmpty.setVisibility(liveClassDetailsList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerViewLiveClassList.setVisibility(liveClassDetailsList.size() <= 0 ? View.GONE : View.VISIBLE);

        adapterLiveClassList.setLiveClassOperations(new AdapterLiveClassList.LiveClassOperations() {
            @Override
            public void onView(LiveClassDetails liveClassDetails) {
                String url_link = liveClassDetails.url_link;
                if (!url_link.contains("http") && !url_link.contains("https")) {
                    url_link = "http://" + url_link;
                }
                // startActivity throws when no installed app handles the URI; the catch logs the
                // error and shows a toast instead of crashing.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url_link));
                    startActivity(i);
                } catch (Exception e) {
                    LogUtil.debug("Error in opening link : : :" + e.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Sorry, Couldn't open link.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
