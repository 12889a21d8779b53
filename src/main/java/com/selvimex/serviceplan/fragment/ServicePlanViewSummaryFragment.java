/*
 * Shows the summary screen of one service plan as an expandable list with three groups, PLAN,
 * CUSTOMER and COVERAGE. Each of the seven PLAN entries, and the CUSTOMER and COVERAGE headers,
 * opens a detail fragment in the shared container, passing the host intent's "spViewBundle"
 * extras. onCreateView publishes the fragment through the static instance and rewires the
 * activity's static header views. It sets the status text only when a network check passes, then
 * builds the list data before creating the adapter. The back key and the header cross icon both
 * finish the host activity.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanExpandableListAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicePlanViewSummaryFragment extends Fragment {
    TextView textIconBesideStatus;

    /**
     * Reassigned on every onCreateView, so it refers to the most recently created view of this
     * fragment and stays null before the first one.
     */
    public static ServicePlanViewSummaryFragment instance;
    TextView text_status_sp_as_name;
    Button editBtn;
    ServicePlanExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    /**
     * These values are indexes into the "plan" list built in prepareListData, so reordering that
     * list changes which fragment a row opens; for example "COMMENTS" sits at index 5, which
     * matches CHILD_POSITION_COMMENTS.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;

    /**
     * These values are indexes into listDataHeader; PLAN at 0 has no case in goToParentFragments,
     * so a click on it only expands or collapses the group.
     */
    final int PARENT_POSITION_PLAN_INFO = 0;
    final int PARENT_POSITION_CUSTOMER_INFO = 1;
    final int PARENT_POSITION_COVERAGE_INFO = 2;

    Bundle bundle;
    String recordId;
    String recordStatus;

    /**
     * Returns null if no view has been created yet.
     */
    public static ServicePlanViewSummaryFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_plan_view_summary, container, false);

        instance = this;

        // The status icon beside the status name is drawn as a glyph from this asset font, so it
        // needs this typeface rather than the default.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // The shared header icon is switched to the cross glyph; its click listener below closes
        // the whole activity rather than popping a fragment.
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
        textIconBesideStatus = (TextView) rootView.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(typeface);
        text_status_sp_as_name = (TextView) rootView.findViewById(R.id.text_status_name);
        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
        editBtn = (Button) rootView.findViewById(R.id.editForm);
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        // An empty listener replaces whatever listener the shared title layout had before, so taps
        // on the title do nothing on this screen.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE rather than GONE keeps the spinner's space in the header layout.
        ServicePlanViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
        // This is paired with the empty onCreateOptionsMenu below, which contributes no items.
        setHasOptionsMenu(true);

        // When offline, only a dialog is shown: the status text keeps its layout default and
        // recordId and recordStatus stay null, but the list is still built and stays usable.
        boolean isInternetPresent = ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
        if (isInternetPresent) {
            setStatusandTitle();

        } else {
            CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "", "Info",
                    ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SERVICE_PLAN_NETWORK_MSG), ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SERVICE_PLAN_OK));
        }

        prepareListData();

        // prepareListData must run first, because the adapter is given the header list and child
        // map it assigns.
        listAdapter = new ServicePlanExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        expListView.setAdapter(listAdapter);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                goToParentFragments(groupPosition);
                // Returning false leaves the click unconsumed, so the list still performs its
                // default expand or collapse after any navigation starts.
                return false;
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition is ignored; only the PLAN group has children, so childPosition
                // alone identifies the entry.
                goToChildFragments(childPosition);
                return false;
            }
        });
        addBackKeyListener(rootView);
        return rootView;
    }
    /**
     * Reads the same intent bundle the detail fragments receive; if the extra is missing, nothing
     * is stored and the status text is left unchanged.
     */
    public void setStatusandTitle() {

        bundle = getActivity().getIntent().getBundleExtra("spViewBundle");
        if (bundle != null) {
            recordId = bundle.getString("planNumber");
            recordStatus = bundle.getString("recordStatus");
            text_status_sp_as_name.setText(recordStatus);

        }

    }

    @Override
    public void onResume() {
        // Runs on every resume, not only at creation, so the title is hidden again whenever this
        // fragment comes back into view.
        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Each case creates a new fragment and reads the bundle afresh from the intent instead of the
     * cached field, so navigation works even when setStatusandTitle was skipped offline; positions
     * outside 0 to 6 fall to default and do nothing.
     */
    private void goToChildFragments(int childPosition) {
        Bundle bundleToPass = new Bundle();

        switch (childPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:

                ServicePlanViewProductInfoFragment productInfoFragment = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        productInfoFragment,
                        getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

            case CHILD_POSITION_REGISTRATIONINFORMATION:

                ServicePlanViewRegistrationInfoFragment regFragment = new ServicePlanViewRegistrationInfoFragment();

                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        regFragment,
                        getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

            case CHILD_POSITION_PLANINFORMATION:

                ServicePlanViewPlanInfoFragment planinfoFragment = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        planinfoFragment,
                         getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

            case CHILD_POSITION_ADDITIONALINFORMATION:

                ServicePlanViewAdditionalInfoFragment addinfoFragment = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        addinfoFragment,
                       getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ServicePlanViewPurchaseLocFragment purLoc = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        purLoc,
                getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

            case CHILD_POSITION_COMMENTS:

                ServicePlanViewCommentsFragment comments = new ServicePlanViewCommentsFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        comments,
                        getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;
            case CHILD_POSITION_ATTACHMENTS:

                ServicePlanViewAttachmentFragment attachmentFrag = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        attachmentFrag,
                        getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;
            default:
                break;
        }

    }

    /**
     * Only CUSTOMER (1) and COVERAGE (2) navigate; any other position matches no case and does
     * nothing.
     */
    private void goToParentFragments(int parentPosition) {

        switch (parentPosition) {

            case PARENT_POSITION_CUSTOMER_INFO:

                ServicePlanViewCustomerInfoFragment custFragment = new ServicePlanViewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        custFragment,
                        getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

            case PARENT_POSITION_COVERAGE_INFO:

                ServicePlanViewCoverageInfoFragment covFragment = new ServicePlanViewCoverageInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        covFragment,
                        getActivity().getIntent().getBundleExtra("spViewBundle"));
                break;

        }

    }

    /**
     * Both structures are rebuilt from scratch on each call. The child map is keyed by header
     * text, so header strings must stay unique or one group's children would overwrite another's.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("PLAN");
        listDataHeader.add("CUSTOMER");
        listDataHeader.add("COVERAGE");


        List<String> plan = new ArrayList<String>();
        plan.add("PRODUCT INFORMATION");
        plan.add("REGISTRATION INFORMATION");
        plan.add("PLAN INFORMATION");
        plan.add("ADDITIONAL INFORMATION");
        plan.add("PURCHASE LOCATION CONTACT");
        plan.add("COMMENTS");
        plan.add("ATTACHMENTS");


        // CUSTOMER and COVERAGE get empty child lists, so expanding them shows no rows and their
        // clicks are handled only as group clicks.
        List<String> Customer = new ArrayList<String>();

        List<String> Coverage = new ArrayList<String>();


        // Keys are read back from listDataHeader so the map stays in step with the header texts;
        // group i's children are listDataChild.get(listDataHeader.get(i)).
        listDataChild.put(listDataHeader.get(0), plan); // Header, Child data
        listDataChild.put(listDataHeader.get(1), Customer);
        listDataChild.put(listDataHeader.get(2), Coverage);
    }

    /**
     * Adds no menu items even though setHasOptionsMenu(true) was called.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    public void addBackKeyListener(View view) {
        // The root view must be focusable in touch mode and hold focus, because an OnKeyListener
        // receives key events only while its view has focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Matching only ACTION_UP means one back press finishes the activity once instead
                // of on both the down and the up event; returning true consumes it, while other
                // keys return false and pass on.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    getActivity().finish();

                    return true;
                }
                return false;
            }
        } );
    }
}
