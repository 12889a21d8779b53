/*
 * Shows the related-items screen for one selected content item, taking the title and description
 * from the fragment arguments and the possible grid groups from the relateditemsgrid.json asset.
 * getRelatedItems requests /contentItem/related with the selected id as a header. It keeps only
 * the asset groups whose display name is a key in the response's related-items map and hands them,
 * with that map, to RelatedItemsAdapter in a two-column grid. A missing or empty map opens a
 * dialog whose button goes back through GalleryImagesActivty.
 */
package com.selvimex.androidutils.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.ContentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RelatedItemsFragment extends Fragment {
    RecyclerView rcCountsGridView;
    Bundle bundle;
    /**
     * Every group defined in the asset, in file order; this stays empty if the asset cannot be
     * parsed.
     */
    ArrayList<RelatedGridItem> relatedGridItems = new ArrayList<>();
    /**
     * Groups kept after matching against the response, passed to the adapter as they are.
     */
    ArrayList<RelatedGridItem> relatedGridFilterdItems = new ArrayList<>();

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView;
        rootView = inflater.inflate(R.layout.relateditems_fragment_layout, container, false);

        rcCountsGridView = (RecyclerView) rootView.findViewById(R.id.rc_countsGridView);
        // The arguments supply the title, description and selectedItem, and are later reused as
        // the request bundle.
        bundle = getArguments();
        TextView title = (TextView) rootView.findViewById(R.id.title_value);
        TextView description = (TextView) rootView.findViewById(R.id.description_value);

        if (bundle != null) {
            if (bundle.getString("master_LatestAttachmentTitle") != null) {
                title.setText(bundle.getString("master_LatestAttachmentTitle"));
            }
            if (bundle.getString("description") != null) {
                description.setText(bundle.getString("description"));
            }
        }

        // Sets the heading on the host activity's shared instance, not on this fragment's view.
        GalleryImagesActivty.getInstance().text_title.setText("Related Items");

        getRelatedItems();

        return rootView;

    }

    private void getRelatedItems() {


        // The asset must hold a JSON object with a ProductPanelGrid array of RelatedGridItem
        // entries; any parse error is only logged.
        String imgDescJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "relateditemsgrid.json");

        JSONObject obj;
        try {
            obj = new JSONObject(imgDescJson);

            relatedGridItems = new Gson().fromJson(obj.getJSONArray("ProductPanelGrid").toString(), new TypeToken<List<RelatedGridItem>>() {
            }.getType());


        } catch (Exception e) {
            e.printStackTrace();

        }

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Only a SUCCESS status (case ignored) with a non-null first item is used; any
                // other response changes nothing on screen and shows no dialog.
                if (mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null &&
                        mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null && mizeResponse.getItems().size() >0 && mizeResponse.getItems().get(0)!=null) {

                    // The first item is serialized back to JSON and read as ContentItem to get
                    // typed access to its related-items map.
                    String json = new Gson().toJson(mizeResponse.getItems().get(0));
                    ContentItem contentItem = new Gson().fromJson(json, ContentItem.class);

                    if(contentItem!=null && contentItem.getRelatedItems()!=null && contentItem.getRelatedItems().size() >0){

                        // For example, asset groups X, Y and Z with map keys Y and Z keep Y and Z
                        // in asset order; if no group matches, no adapter is set and no dialog
                        // appears.
                        for (RelatedGridItem item: relatedGridItems) {
                            if(contentItem.getRelatedItems().containsKey(item.getItemEntitityDisplayName())){
                                relatedGridFilterdItems.add(item);
                            }
                        }

                        if(relatedGridFilterdItems!=null && relatedGridFilterdItems.size() >0) {

                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                            rcCountsGridView.setLayoutManager(gridLayoutManager);

                            RelatedItemsAdapter relatedItemsAdapter = new RelatedItemsAdapter((AppCompatActivity) getContext(), relatedGridFilterdItems, contentItem.getRelatedItems());
                            rcCountsGridView.setAdapter(relatedItemsAdapter);

                        }
                    }else {
                        CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.info),
                                "No related items found", getActivity().getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GalleryImagesActivty.getInstance().onBackPressed();
                                    }
                                });
                    }

                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        Map<String, String> headers = new HashMap<>();
        // Without selectedItem, the request goes out with no id header.
        if (bundle.getString("selectedItem") != null) {
            headers.put("id", bundle.getString("selectedItem"));
        }


        // These keys are written into the arguments Bundle itself, which GenericAsyncTask receives
        // along with the headers.
        bundle.putString("REQUEST_TYPE", "GET");
        bundle.putString("URL", "/contentItem/related");

        GenericAsyncTask productAsyncTask = new GenericAsyncTask((AppCompatActivity) getContext(), bundle, headers, asyncTaskListener, false);
        productAsyncTask.execute();
    }

}
