/*
 * Shows the documents of a ProductSupport that arrives as a JSON string under the "support_obj"
 * argument, and opens a tapped document in WebViewActivity. onCreateView parses that argument into
 * the productSupport field and binds its document list. It then wires the row click to read from
 * the same field by position. It also takes over the back arrow of the running
 * OwnerSupportActivity instance, so that tapping the arrow hides the keyboard and navigates to a
 * new OwnerSupportHomeFragment.
 */
package com.selvimex.knowledgecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.OwnerSupportActivity;
import com.selvimex.knowledgecenter.adapter.KCOwnerSupportResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.Document;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ProductSupport;

import java.util.List;

public class OwnerSupportResultsDisplayFragment extends Fragment{

    ListView owner_support_list;
    ProductSupport productSupport;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.owner_support_results_display_layout, container, false);

        owner_support_list = (ListView) rootView.findViewById(R.id.owner_support_list);
        // Without the argument, productSupport stays null and the list stays empty, and a row tap
        // would then dereference null.
        if(getArguments() != null && getArguments().get("support_obj") != null){
            //get the String with the object embedded
            String prodSupportString = getArguments().get("support_obj").toString();
            productSupport = new Gson().fromJson(prodSupportString, ProductSupport.class);
            // A null document list is skipped inside setAdapterForOwnerSupportList.
            setAdapterForOwnerSupportList(productSupport.getDocumentList());
        }

        owner_support_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // The position indexes the same document list that the adapter was built from.
                i.putExtra("ACCESS_URL", productSupport.getDocumentList().get(position).getUrl());
                i.putExtra("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(), KnowledgeCenterSpecs.getInstance().getSmartBlockName()));
                System.out.println("owner support: file extension"+FileUtils.getFileExtension(getActivity(),productSupport.getDocumentList().get(position).getUrl()));
                i.putExtra("CONTENT_TYPE", FileUtils.getFileExtension(getActivity(), productSupport.getDocumentList().get(position).getUrl()));
                startActivity(i);
            }
        });

        // Setting this listener replaces any listener on the activity's back arrow, and it stays
        // in place after this fragment is gone until other code sets a new one.
        OwnerSupportActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Hide the keyboard
                CommonUtilities.getInstance().hideSoftKeyboard((OwnerSupportActivity.getInstance()));
                moveToFragment(new OwnerSupportHomeFragment());
            }
        });

        return rootView;
    }

    /**
     * A null list leaves the ListView without an adapter.
     */
    private void setAdapterForOwnerSupportList(List<Document> documentList){
        if(documentList != null){
            KCOwnerSupportResultsDisplayAdapter adapter = new KCOwnerSupportResultsDisplayAdapter(getActivity(), documentList);
            owner_support_list.setAdapter(adapter);
        }
    }

    //Method for moving to a different fragment
    public void moveToFragment(Fragment fragment) {
        // Replaces the content of the activity_knowledge_center container with the given fragment
        // through NavigationHandler. Exceptions, including a null fragment manager once the
        // fragment is detached, are only printed.
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager manager = getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            navigationHandler.navigateToFragment(R.id.activity_knowledge_center, getFragmentManager(), trans, fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
