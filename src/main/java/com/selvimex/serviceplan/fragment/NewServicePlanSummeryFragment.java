/*
 * Shows a new service plan's summary as an expandable list with three groups, PLAN, CUSTOMER and
 * COVERAGE, of which only PLAN has entries. Taps on the list become fragment navigation through
 * NavigationHandler into the container ID from ServicePlanSpecs. onCreateView builds the list
 * data, sets up the adapter and click listeners, and reconfigures the static action bar views of
 * ServicePlanNewActivity so the back icon becomes a cross that finishes the activity. Taps are
 * routed by index alone, so the entry order in prepareListData must match the CHILD_POSITION and
 * PARENT_POSITION constants. The back key on the root view also finishes the activity.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.Meta;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ExpandableListAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.widget.TextProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewServicePlanSummeryFragment extends Fragment {

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    TextView textIconBesideStatus;
    TextView statusTextView;
    /**
     * Set on each onCreateView, so it points at whichever instance most recently inflated a view,
     * and it is null before the first one.
     */
    public static NewServicePlanSummeryFragment instance;


    /**
     * Indices of the PLAN group's children, in the order prepareListData adds them. For example, a
     * tap on "PURCHASE LOCATION CONTACT", the fifth entry, arrives as childPosition 4 and opens
     * the purchase location contact fragment.
     */
    final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
    final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
    final int CHILD_POSITION_PLAN = 2;
    final int CHILD_POSITION_ADDITIONAL_INFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;

    /**
     * Group indices in header order from prepareListData: "PLAN" is added first and is 0,
     * "CUSTOMER" is 1 and "COVERAGE" is 2.
     */
    final int PARENT_POSITION_PLAN_INFO = 0;
    final int PARENT_POSITION_CUSTOMER_INFO = 1;
    final int PARENT_POSITION_COVERAGE_INFO = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_expandable_list_sp_edit_summery, container, false);
        instance = this;

        // Icon glyphs come from a custom font asset, so the status circle view needs this typeface
        // to draw its symbol instead of plain characters.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        textIconBesideStatus = (TextView) rootView.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(font);
        // get the listview
        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
        // The progress bar is fixed at half: the text and the bar value are both set to 50, and
        // nothing in this class changes them later.
        TextProgressBar  progressTextView = (TextProgressBar)rootView.findViewById(R.id.text_progresssbar);
        progressTextView.setText("50%");
        progressTextView.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarlargepercentage));
        progressTextView.setProgress(50);
        statusTextView = (TextView) rootView.findViewById(R.id.text_status_sp_as_name);
        // Rewires the activity's shared action bar views, which other screens also overwrite, so
        // this screen restores its own behaviour every time its view is created.
        checkModeAndDisplay();
        // preparing list data
        prepareListData();

        // The adapter receives the header and child collections, so prepareListData must have run
        // before this line.
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // The plan group (0) and unknown indices navigate nowhere; only customer and
                // coverage open fragments.
                goToParentFragments(groupPosition);

                // Returning false leaves the event unconsumed, so the list still applies its
                // default expand or collapse to the tapped group.
                return false;
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, final int childPosition, long id) {
                // Only the child index is passed, not the group. This works because the CUSTOMER
                // and COVERAGE groups have no children, so every child tap comes from the PLAN
                // group.
                goToChildFragments(childPosition);

                return false;
            }
        });

        // Without this call, onCreateOptionsMenu is not invoked and the serviceplan_new_menu items
        // never appear.
        setHasOptionsMenu(true);
        addBackKeyListener(rootView);

        return rootView;
    }

    public static NewServicePlanSummeryFragment getInstance()
    {
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with NavigationHandler as the current one each time it becomes
        // visible, including after coming back from a detail screen.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkModeAndDisplay() {
        // The activity's spinner layout is hidden on the summary;
        // ServicePlanNewAdditionalInfoFragment makes it visible again.
        ServicePlanNewActivity.layout_spinner.setVisibility(View.GONE);
        // Here the back arrow shows a cross icon and closes the whole activity. On detail screens
        // it returns to this summary instead.
        ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
        ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        // Replaces the title listener with one that does nothing, so a listener left by a detail
        // screen, which opens the action bar dropdown, no longer fires on this screen.
        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void goToParentFragments(int clickedParentPosition) {
        Bundle bundle = new Bundle();
        Fragment fragment = null;
        switch (clickedParentPosition) {
            // The plan group has no screen of its own; its entries are reached through
            // goToChildFragments.
            case PARENT_POSITION_PLAN_INFO:
                break;
            case PARENT_POSITION_COVERAGE_INFO:
                fragment=new ServicePlanNewCoverageInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            case PARENT_POSITION_CUSTOMER_INFO:
                fragment=new ServicePlanNewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            default:
                break;


        }

    }
  /**
   * Handles a product-details string in one of two shapes. When isArray is true, it parses a JSON
   * array and reads the first object, so an empty or malformed array throws a JSONException that
   * is caught and printed. Otherwise Gson reads the string as a Meta. If that gives a non-null
   * value with at least one app message, the first message's short description appears in an info
   * dialog on the activity held by ServicePlanSpecs. A syntax error is caught and printed, and
   * then no dialog is shown.
   */
  public  void handleProductDetails(boolean isArray,String productDetails) {
      try {
          if (isArray) {
              JSONArray jArray = new JSONArray(productDetails);
              JSONObject jObject = jArray.getJSONObject(0);
              jObject.toString();

          } else {

              try {
                  Gson gson = new Gson();
                  Meta displayWithoutSuggestionMeta = gson.fromJson(productDetails, Meta.class);
                  if (displayWithoutSuggestionMeta != null ) {
                      if(displayWithoutSuggestionMeta.getAppMessages().size()>0) {
                          CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null, ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO), displayWithoutSuggestionMeta.getAppMessages().get(0).getShortDesc(), ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));
                      }
                  }

              } catch (JsonSyntaxException jsEx) {
                  jsEx.printStackTrace();
              }
          }

      } catch (JSONException jEx) {
          jEx.printStackTrace();
      }
  }

    private void getProductDetails(final String pin) {


    }


    private void goToChildFragments(int clickedChildPosition) {

        Fragment fragment = null;
        // Only the seven known positions open a screen. Any other index reaches default and
        // nothing happens.
        switch (clickedChildPosition) {
            case CHILD_POSITION_PRODUCT_INFORMATION:
                fragment= new ServicePlanNewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            case CHILD_POSITION_REGISTRATION_INFORMATION:
                fragment = new ServicePlanNewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), fragment);
                break;
            case CHILD_POSITION_PLAN:
                fragment = new ServicePlanNewPlanFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            case CHILD_POSITION_ADDITIONAL_INFORMATION:
                fragment = new ServicePlanNewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
                fragment = new ServicePlanNewPurchaseLocContactInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            case CHILD_POSITION_COMMENTS:
                fragment = new ServicePlanNewCommentsInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            case CHILD_POSITION_ATTACHMENTS:
                fragment = new ServicePlanNewAttachmentsInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                break;
            default:
                break;

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.serviceplan_new_menu, menu);
    }


    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Both collections are created anew on each call, so a rebuilt view starts from fresh
        // lists and does not append to the old ones.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("PLAN");
        // This order must stay in step with the PARENT_POSITION constants, because group taps are
        // routed by index.
        listDataHeader.add("CUSTOMER");
        listDataHeader.add("COVERAGE");

        // Adding child data
        List<String> plans = new ArrayList<String>();
        // These seven entries must keep the order of CHILD_POSITION_PRODUCT_INFORMATION (0)
        // through CHILD_POSITION_ATTACHMENTS (6). Inserting an entry would shift every later tap
        // to the wrong fragment.
        plans.add("PRODUCT INFORMATION");
        plans.add("REGISTRATION INFORMATION");
        plans.add("PLAN INFORMATION");
        plans.add("ADDITIONAL INFORMATION");
        plans.add("PURCHASE LOCATION CONTACT");
        plans.add("COMENTS");
        plans.add("ATTACHMENTS");


        // The customer and coverage groups get empty child lists, so tapping them only acts
        // through the group listener.
        List<String> customer = new ArrayList<String>();

        List<String> coverage = new ArrayList<String>();


        // Children are keyed by header text. Two headers with the same text would share one key,
        // and the later put would replace the earlier list.
        listDataChild.put(listDataHeader.get(0), plans); // Header, Child
        // data
        listDataChild.put(listDataHeader.get(1), customer);
        listDataChild.put(listDataHeader.get(2), coverage);

    }

    /**
     * Closes the activity when the back key is released on this fragment's view.
     */

    public void addBackKeyListener(final View rootView)
    {
        // The view needs focus to receive key events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed. The press event and
                // every other key return false and pass on to normal handling.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    getActivity().finish();
                    return true;
                }

                return false;

            }});
    }

}
