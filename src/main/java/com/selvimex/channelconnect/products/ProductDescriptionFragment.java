/*
 * Fetches a product's description page from the server and shows it in a WebView, or shows a
 * no-result label when there is none. onCreateView inflates the layout and immediately calls
 * getProdDescription, which builds a POST body from the category, model and brand codes of the
 * product held by ProductDetailsActivity and runs the request on the thread pool. OnTaskCompleted
 * reads a relative "description" path from the first item and prefixes the base URL. It then loads
 * that page with a Cookie header built by getCookie, while WebViewController keeps link taps
 * inside the same WebView.
 */
package com.selvimex.channelconnect.products;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDescriptionFragment extends Fragment
{
    WebView webview;
    TextView txtNoResultFound;
    String cookieString;
    CookieManager cookieManager;
    Map<String, String> cookieMap;

    public ProductDescriptionFragment()
        {
        }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            // The views must be found before getProdDescription starts the request, because its
            // completion callback toggles their visibility.
            View view = inflater.inflate(R.layout.product_description_fragment, container, false);
            txtNoResultFound = (TextView)view.findViewById(R.id.txtNoResultFound);
            webview = (WebView) view.findViewById(com.selvimex.androidutils.R.id.txt_description);
            getProdDescription();
            return view;
        }

    private void getProdDescription()
        {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener()
            {
                @Override
                public void OnTaskInProgress(int progress)
                    {
                    }

                @Override
                public void OnTaskStarted()
                    {
                    }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse)
                    {
                        Gson googleJson = new Gson();
                        if (mizeResponse != null)
                        {
                            // Status is compared ignoring case, so "success" also passes, and any
                            // other status shows the no-result label. A SUCCESS response with a
                            // null or empty item list changes neither view.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            {
                                if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty() && mizeResponse.getItems().get(0) != null && googleJson.toJson(mizeResponse.getItems().get(0)) != null)
                                {
                                    try
                                    {
                                        // The items list is wrapped in an org.json array so the
                                        // first item can be probed by key. getJSONObject(0) throws
                                        // if that item does not become a JSONObject, and the catch
                                        // then leaves both views as they were.
                                        JSONObject jsonObject = new JSONArray(mizeResponse.getItems()).getJSONObject(0);
                                        if(jsonObject.has("description"))
                                        {
                                            txtNoResultFound.setVisibility(View.GONE);
                                            webview.setVisibility(View.VISIBLE);
                                            String descriptionStr = jsonObject.getString("description");
                                            // The description is appended to the base URL with no
                                            // separator added, so the path must supply its own
                                            // leading slash, e.g. "/kb/doc/7".
                                            descriptionStr = CommonUtilities.getInstance().getBaseURL(getActivity())+descriptionStr;

                                            // The saved app cookie is sent as an explicit Cookie
                                            // request header on this load rather than being read
                                            // from the WebView's cookie store.
                                            cookieString = getCookie();
                                            CookieSyncManager.getInstance().sync();
                                            cookieMap = new HashMap<String, String>();
                                            cookieMap.put("Cookie", cookieString);

                                            // The client is set before loadUrl so that
                                            // WebViewController handles links in the page from its
                                            // first load.
                                            webview.setWebViewClient(new WebViewController());
                                            webview.loadUrl(descriptionStr,cookieMap);
                                        }
                                        else
                                        {
                                            txtNoResultFound.setVisibility(View.VISIBLE);
                                            webview.setVisibility(View.GONE);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                txtNoResultFound.setVisibility(View.VISIBLE);
                                webview.setVisibility(View.GONE);
                            }

                        }
                    }
            };
            try
            {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // The body has the form {"type":"PD","metadata":[...]}. Each criterion pairs a
                // value with a searchEntityAttribute name, and the three criteria are category,
                // model and brand codes, in that order.
                jsonObject.put("type", "PD");
                JSONObject criteriaObj = new JSONObject();
                // ProductDetailsActivity must already hold a product. If getInstance or
                // getProductObj returns null, the exception is caught below and no request is
                // sent.
                criteriaObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getCategoryCode());

                JSONObject searchEntityAttribute = new JSONObject();
                searchEntityAttribute.put("name", "categoryCodes");
                criteriaObj.put("searchEntityAttribute", searchEntityAttribute);
                jsonArray.put(criteriaObj);

                JSONObject modelCriteriaObj = new JSONObject();
                modelCriteriaObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());

                JSONObject searchEntityAttribute2 = new JSONObject();
                searchEntityAttribute2.put("name", "modelCodes");
                modelCriteriaObj.put("searchEntityAttribute", searchEntityAttribute2);
                jsonArray.put(modelCriteriaObj);

                JSONObject brandCriteriaObj = new JSONObject();
                brandCriteriaObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getBrandCode());

                JSONObject searchEntityAttribute3 = new JSONObject();
                searchEntityAttribute3.put("name", "brandCodes");
                brandCriteriaObj.put("searchEntityAttribute", searchEntityAttribute3);
                jsonArray.put(brandCriteriaObj);

                jsonObject.put("metadata", jsonArray);

                String postString = jsonObject.toString();

                Bundle bundle = new Bundle();
                // GenericPostDataAsyncTaskPost receives the request parameters in this bundle
                // under the keys URL, postString and REQUEST_TYPE.
                bundle.putString("URL", "/kb/description");
                bundle.putString("postString", postString);
                bundle.putString("REQUEST_TYPE", "POST");

                GenericPostDataAsyncTaskPost mizePostRequest = new GenericPostDataAsyncTaskPost((AppCompatActivity) getActivity(), bundle, asyncTaskListener);
                // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks
                // instead of queueing behind them on the serial executor.
                mizePostRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    /**
     * Loading the URL in the same view and returning true keeps navigation inside this WebView.
     * These follow-up loads pass no extra header map.
     */
    public class WebViewController extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
    }

    /**
     * Reads "app_cookie" from the private "USER_PREF" preferences, and a missing value yields an
     * empty string.
     */
    private String getCookie()
    {
        String appCookie = "";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        if(sharedPreferences!= null)
        {
            appCookie = sharedPreferences.getString("app_cookie", "");
            // A stored value may include the header name, so the 8-character "Cookie: " prefix is
            // removed, e.g. "Cookie: sid=42" becomes "sid=42".
            if(appCookie.startsWith("Cookie: "))
            {
                appCookie = appCookie.substring(8);
            }
        }
        return appCookie;
    }
}
