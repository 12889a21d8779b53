/*
 * Shows the product's Gallery-type attachments in a list and opens a full-screen viewer when one
 * is tapped. The view is inflated and filled only on the first onCreateView, and later calls
 * return that same view. setUserVisibleHint refills the list when the page becomes visible again.
 * setGalleryImg filters the attachments of the product held by ProductDetailsActivity into
 * entityAttachmentsList, which both the adapter and the click handler index by position.
 */
package com.selvimex.channelconnect.products;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.EntityAttachment;

import java.util.ArrayList;
import java.util.List;

public class ProductGalleryFragment extends Fragment
{
    ListView resultListView;
    View view = null;
    /**
     * Set once the view exists. It stops re-inflation and tells setUserVisibleHint that
     * resultListView can take an adapter.
     */
    private boolean isLoadedOnce = false;
    ProductGalleryListAdapter adapter;
    List<EntityAttachment> entityAttachmentsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (!isLoadedOnce)
        {
            view = inflater.inflate(R.layout.product_gallery_fragment, container, false);
            resultListView = (ListView) view.findViewById(R.id.galleryResultList);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                resultListView.setNestedScrollingEnabled(true);
            }

            isLoadedOnce = true;
            setGalleryImg(); // a page its tab jumps to is told it is seen before its view exists
        }
        // The listener is attached on every onCreateView, including calls that return the cached
        // view.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Bundle bundleObj = new Bundle();
                    Gson googleJson = new Gson();
                    // The whole filtered list goes to the viewer as JSON. SELECTED_IMAGE names the
                    // tapped item and is left out when that item's URL is null.
                    String gsonEntityAttachment = googleJson.toJson(entityAttachmentsList);
                    bundleObj.putString("ENTITY_ATTACHMENT", gsonEntityAttachment);
                    if(entityAttachmentsList.get(position).getUrl() != null)
                    {
                        bundleObj.putString("SELECTED_IMAGE", entityAttachmentsList.get(position).getUrl());
                    }
                    Intent intent = new Intent(ProductDetailsActivity.getInstance(), AttachmentFullScreenActivity.class);
                    intent.putExtras(bundleObj);
                    startActivity(intent);
                }

        });
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {

        // true is passed to super whatever the argument is, and the argument only decides whether
        // the list is reloaded.
        super.setUserVisibleHint(true);
        // isVisible is false until the view is attached, so a call that comes before onCreateView
        // does nothing here.
        if (this.isVisible())
        {
            // we check that the fragment is becoming visible
            if (isVisibleToUser == true && isLoadedOnce == true)
            {
                this.setGalleryImg();
            }
        }


    }
    public void setGalleryImg()
    {
        try
        {
            if(ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getAttachments() != null && ProductDetailsActivity.getInstance().getProductObj().getAttachments().size() > 0)
            {

                List<EntityAttachment> attachmentsList = ProductDetailsActivity.getInstance().getProductObj().getAttachments();
                entityAttachmentsList = new ArrayList<EntityAttachment>();
                for (int i = 0; i < attachmentsList.size(); i++)
                {
                    // Type is trimmed and compared ignoring case, e.g. the types " gallery ",
                    // "Manual" and null keep only the first.
                    if (attachmentsList.get(i).getType() != null && attachmentsList.get(i).getType().trim().equalsIgnoreCase("Gallery"))
                    {
                        entityAttachmentsList.add(attachmentsList.get(i));
                    }
                }

                // Each call builds a new adapter over the new list. When the product has no
                // attachments nothing is replaced and the previous list stays shown.
                adapter = new ProductGalleryListAdapter(ProductDetailsActivity.getInstance(),entityAttachmentsList);
                resultListView.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
