/*
 * Shows the comments of one product in two lists, external and internal, as one section in a
 * sequence of product detail pages run by ProductInformationViewFragment. onCreateView sets up the
 * shared action bar, finds the views, gives the arrows and five dot indicators an icon font, and
 * prints this section's place as "N of M". It then reads the registration and serial from the host
 * activity's shared utilities, sorts their comments into the two lists and wires the arrows. It
 * applies localized labels last and hides the internal list when access is denied. Tapping a
 * comment opens ProductInformationCommentDescriptionFragment with that comment's fields in a
 * Bundle. State is shared through static views on the host activities and through singletons, so
 * the order of steps in onCreateView matters.
 */
package com.selvimex.productinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.productinformation.common.ProductInformationCommentsListAdapter;
import com.selvimex.productinformation.common.ProductInformationInternalCommentsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One comments page. Its host fragment moves between pages, and its host activities own the action
 * bar views it writes to.
 */
public class Product360CommentsDetailsFragment extends Fragment {


    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
    final int CHILD_POSITION_COMMENTS = 4;

    final int CHILD_POSITION_ATTACHMENTS = 5;

    String[] dropDownItems;
    ArrayList<String> filteredData = new ArrayList<>();

    private ProductInformationCommentsListAdapter commentsExternalAdapter;

    private ProductInformationInternalCommentsListAdapter commentsInternalAdapter;
    private ListView listViewExternal;

    private ListView listViewInternal;

    private TextView registrationInfoHeaderTxt;

    private ActionbarSpinner tv_spinner;

    private boolean showInwebView = true;
    /**
     * The five page dots. They take the same icon font as the arrows in onCreateView, so their
     * text draws as glyphs from that font and not as plain letters.
     */
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;

    /**
     * Read from the host activity's productInformationUtils in onCreateView, then used as the
     * comment source when the client feature is enabled. It may be null, in which case no list
     * gets filled.
     */
    private ProductRegistration productRegistration;

    /**
     * Comment source when the client feature is not enabled. It is read at the same time as
     * productRegistration and is checked for null in the same way.
     */
    private ProductSerial productSerial;

    /**
     * Each list is passed to its adapter as the same instance the click listeners index by
     * position. List row N is therefore always element N here, as long as the lists are not
     * changed after the adapters are built.
     */
    List<EntityComment> externalList, internalList;

    /**
     * The framework can rebuild a fragment through its public no-argument constructor, so any
     * setup belongs in onCreateView and not here.
     */
    public Product360CommentsDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. Adding it here as well would give the view two parents.
        final View rootView = inflater.inflate(R.layout.product_360_view_commetns_detail, container, false);
        // New lists on every onCreateView. A fragment instance kept on the back stack keeps its
        // fields when its view is rebuilt, so reusing the old lists would append every comment a
        // second time.
        internalList = new ArrayList<EntityComment>();
        externalList = new ArrayList<EntityComment>();

        // Touches only the host activity's action bar, not rootView, so it can safely run before
        // the views are found.
        setUpActionBarData();

        // Must come before every line below that uses leftArrow, rightArrow, the list views,
        // layoutInternal or tv_cc_home_section_name. Those fields are null until this runs.
        initializeViews(rootView);

        // Loaded from the app's assets each time the view is built. The same Typeface object is
        // shared by both arrows and all five dots.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        leftArrow.setTypeface(iconFont);
        rightArrow.setTypeface(iconFont);

        circle_Indicator1 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(iconFont);

        circle_Indicator2 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(iconFont);

        circle_Indicator3 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(iconFont);

        circle_Indicator4 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(iconFont);

        circle_Indicator5 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(iconFont);

        // The host fragment gives this section's position, looked up by the localized comments
        // title, and the total is its header count. If the position is 5 and there are 6 headers,
        // the text reads "5 of 6".
        tv_cc_home_section_name.setText((ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS))) + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());
        // Both fields must be set before displayCommnetDetails, which reads them to decide which
        // source to list.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();

        // Fills and binds both lists. If the chosen source is null or has no comments, no adapter
        // is set and both lists stay empty.
        displayCommnetDetails();
        // The left arrow asks the host fragment for the page before this one, named by the
        // comments title. That title must be the same string used to find this page's position
        // above.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
            }
        });

        // Same as the left arrow, but moves to the page after this one.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
            }
        });

        // Without this call the framework does not pass action bar item presses to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Runs after inflation so the header and External labels exist to be relabelled.
        displayLocaleLabels(rootView);
        // Runs last, after initializeViews has set layoutInternal. It only changes visibility: the
        // internal list has already been filled either way.
        checkPrivilegeToShowComments();

        return rootView;
    }

    /**
     * layoutInternal holds the internal comments list and is the only view that
     * checkPrivilegeToShowComments shows or hides.
     */
    private LinearLayout layoutInternal, layoutExternal;

    /**
     * Asks the access manager about the "REGISTRATION_INTERNAL_COMMENTS" privilege for this
     * activity, with no extra arguments. When access is denied the block is set to GONE rather
     * than INVISIBLE, so it takes no space and the external list keeps the room.
     */
    private void checkPrivilegeToShowComments() {
        boolean isAccessAllowed = AccessControlManager.getInstance().isAccessAllowed(getActivity(), "REGISTRATION_INTERNAL_COMMENTS", null, null);
        if (isAccessAllowed) {
            layoutInternal.setVisibility(View.VISIBLE);
        } else {
            layoutInternal.setVisibility(View.GONE);
        }
    }

    /**
     * Writes straight to static views of one of two host activities. The static flag
     * IS_RELATED_VIEW_MODE decides which one, so this page expects that flag and those views to be
     * set before it is created.
     */
    private void setUpActionBarData() {

        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
            ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
            ProductInformationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            // The record id comes from the launching intent's "regRelBundle" extra, key
            // "relatedId". That bundle has to be present whenever related mode is on, or this call
            // throws.
            ProductInformationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
            ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // Back does not pop the back stack. It replaces the content frame with a new
            // ProductInformationViewFragment, so the overview page is built again from scratch.
            ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInformationViewFragment intialFragment = new ProductInformationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), intialFragment);

                }
            });

            // Tapping the title area opens the action bar spinner's drop-down, as if the spinner
            // itself had been tapped.
            ProductInformationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
            dropDownItems = new String[]{"PRODUCT Information", "Registration Information", "Comments", "Attachments"};
        } else {
            ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            // The title comes from the localized value of the product_360_loc_label resource,
            // looked up through the activity's static helper.
            ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.product_360_loc_label));
            ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // Same back behaviour as the related-mode branch: it always builds a new overview
            // fragment in the content frame.
            ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ProductInformationViewFragment intialFragment = new ProductInformationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), intialFragment);
                }
            });
        }
    }

    private void addingRegistrationChildSpinner(View rootView) {
        filteredData.clear();


        for (int index = 0; index < dropDownItems.length; index++) {
            filteredData.add(dropDownItems[index]);
        }

        registrationInfoHeaderTxt = (TextView) rootView.findViewById(R.id.prod_info_txt_reg_info_header);
        tv_spinner = (ActionbarSpinner) rootView.findViewById(R.id.spinner_prod_info_dropdown);

        registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        ProductInformationActionBarChildSpinnerAdapter adapter = new ProductInformationActionBarChildSpinnerAdapter(getActivity(), filteredData);

        // attaching data adapter to spinner
        tv_spinner.setAdapter(adapter);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
                    goToRelatedChildFragments(position);
                } else {
                    goToChildFragments(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });
    }

    ProductRegistration registrationFormObj = new ProductRegistration();

    // Positions follow the four-item related-view drop-down
    private void goToRelatedChildFragments(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                ProductInformationProductDetailsFragment productInformationProductDetailsFragment = new ProductInformationProductDetailsFragment();
                Gson gson5 = new Gson();
                String json5 = gson5.toJson(registrationFormObj);
                bundle.putString("registration_form", json5);
                productInformationProductDetailsFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationProductDetailsFragment, bundle);
                break;
            case 1:
                ProductInformationDetailsFragment registrationInfoFragment = new ProductInformationDetailsFragment();
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(registrationFormObj);
                bundle.putString("registration_form", json2);
                registrationInfoFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfoFragment, bundle);
                break;

            case 2:
                Product360CommentsDetailsFragment product360CommentsDetailsFragment = new Product360CommentsDetailsFragment();
                Gson gson3 = new Gson();
                String json3 = gson3.toJson(registrationFormObj);
                bundle.putString("registration_form", json3);
                product360CommentsDetailsFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), product360CommentsDetailsFragment, bundle);
                break;

            case 3:
                ProductInformationAttachmentDetails productInformationAttachmentDetails = new ProductInformationAttachmentDetails();
                Gson gson4 = new Gson();
                String json4 = gson4.toJson(registrationFormObj);
                bundle.putString("registration_form", json4);
                productInformationAttachmentDetails.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationAttachmentDetails, bundle);
                break;
        }
    }

    private void goToChildFragments(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                ProductInformationProductDetailsFragment productInformationProductDetailsFragment = new ProductInformationProductDetailsFragment();
                Gson gson5 = new Gson();
                String json5 = gson5.toJson(registrationFormObj);
                bundle.putString("registration_form", json5);
                productInformationProductDetailsFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationProductDetailsFragment, bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ProductInformationDetailsFragment registrationInfoFragment = new ProductInformationDetailsFragment();
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(registrationFormObj);
                bundle.putString("registration_form", json2);
                registrationInfoFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfoFragment, bundle);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION:
                ProductInformationAdditionalInfoFragment additionalInfoFragment = new ProductInformationAdditionalInfoFragment();
                Gson gson3 = new Gson();
                String json3 = gson3.toJson(registrationFormObj);
                bundle.putString("registration_form", json3);
                additionalInfoFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), additionalInfoFragment, bundle);
                break;

            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ProductInformationPurchaseLocationContactFragment purchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();

                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocationContactFragment);
                break;
            case CHILD_POSITION_COMMENTS:
                Product360CommentsDetailsFragment product360CommentsDetailsFragment = new Product360CommentsDetailsFragment();
                Gson gson4 = new Gson();
                String json4 = gson4.toJson(registrationFormObj);
                bundle.putString("registration_form", json4);
                product360CommentsDetailsFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), product360CommentsDetailsFragment, bundle);
                break;

            case CHILD_POSITION_ATTACHMENTS:
                ProductInformationAttachmentDetails productInformationAttachmentDetails = new ProductInformationAttachmentDetails();
                Gson gson = new Gson();
                String json = gson.toJson(registrationFormObj);
                bundle.putString("registration_form", json);
                productInformationAttachmentDetails.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationAttachmentDetails, bundle);
                break;
        }
    }


    /**
     * Splits the source's comments into external and internal lists by a case-insensitive match on
     * the comment type. The source is the registration when the client feature is enabled and the
     * serial otherwise. A comment of any other type, or of no type, lands in neither list.
     */
    private void displayCommnetDetails() {
        // Any exception thrown while reading the source or binding the lists lands in the catch at
        // the end. For example, a null comments list fails on size(). The view is still returned,
        // just with whatever was bound before the failure.
        try {
            // A feature flag chooses the source. With "FEATURE_TRIMBLE_CLIENT" the comments come
            // from the registration; without it they come from the serial. The two branches below
            // are otherwise identical, so a change to one must be made to the other.
            if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                // Adapters and click listeners are set up only when there is at least one comment.
                // A null or empty source leaves both list views with no adapter.
                if (productRegistration != null && productRegistration.getComments().size() > 0) {

                    System.out.println("Comments:::" + productRegistration.getComments());
                    for (int i = 0; i < productRegistration.getComments().size(); i++) {
                        // The literal is the receiver, so a null comment type returns false and
                        // does not throw. "EXTERNAL" and "external" both match, while a type such
                        // as "Note" matches neither check and the comment is dropped.
                        if("External".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType()))
                        {
                            externalList.add(productRegistration.getComments().get(i));
                        }
                        // A separate check rather than an else. Since one type string cannot equal
                        // both words, each comment still reaches at most one list.
                        if("Internal".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType()))
                        {
                            internalList.add(productRegistration.getComments().get(i));
                        }
                    }

                    System.out.println("Internal and External List size :::" + internalList.size() + "External List" + externalList.size());
                    // The activity is cast to AppCompatActivity for the adapter constructors, so
                    // this fragment must be hosted by one or the cast throws into the catch below.
                    commentsExternalAdapter = new ProductInformationCommentsListAdapter((AppCompatActivity) getActivity(), externalList);
                    commentsInternalAdapter= new ProductInformationInternalCommentsListAdapter((AppCompatActivity) getActivity(),internalList);
                    listViewInternal.setAdapter(commentsInternalAdapter);
                    listViewExternal.setAdapter(commentsExternalAdapter);

                    // position is used directly as an index into externalList. That is valid
                    // because the adapter was built on this same list in the same order.
                    listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            try
                            {

                                // The description fragment reads the keys "Id", "commentDesc",
                                // "commentDate", "commentBy" and "selectedPOsition" exactly as
                                // spelled, so renaming one here breaks the receiving side.
                                // "commentBy" holds the user who last updated the comment, not its
                                // creator.
                                Bundle bundle = new Bundle();
                                bundle.putString("Id",externalList.get(position).getId());
                                bundle.putString("commentDesc",externalList.get(position).getComments());
                                bundle.putString("commentDate",externalList.get(position).getCreatedDate());
                                bundle.putString("commentBy",externalList.get(position).getUpdatedByUser());
                                bundle.putInt("selectedPOsition",position);
                                ProductInformationCommentDescriptionFragment commentDescriptionFragment = new ProductInformationCommentDescriptionFragment();
                                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), commentDescriptionFragment,bundle);


                            }
                            catch (Exception e)
                            {
                                // A failure while building the bundle or navigating is printed,
                                // and the tap does nothing.
                                e.printStackTrace();
                            }
                        }
                    });
                    // Same as the external listener, but it indexes internalList, which backs the
                    // internal adapter.
                    listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            try
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("Id",internalList.get(position).getId());
                                bundle.putString("commentDesc",internalList.get(position).getComments());
                                bundle.putString("commentDate",internalList.get(position).getCreatedDate());
                                bundle.putString("commentBy",internalList.get(position).getUpdatedByUser());
                                bundle.putInt("selectedPOsition",position);

                                ProductInformationCommentDescriptionFragment commentDescriptionFragment = new ProductInformationCommentDescriptionFragment();
                                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), commentDescriptionFragment,bundle);


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else{
                // Serial branch: the same splitting, binding and click handling as the
                // registration branch, applied to productSerial's comments.
                if (productSerial != null && productSerial.getComments().size() > 0) {

                    System.out.println("Comments:::" + productSerial.getComments());
                    for (int i = 0; i < productSerial.getComments().size(); i++) {
                        // A null type is safe here too, because the literal is the receiver. Types
                        // other than "External" or "Internal" in any letter case are not listed.
                        if("External".equalsIgnoreCase(productSerial.getComments().get(i).getCommentType()))
                        {
                            externalList.add(productSerial.getComments().get(i));
                        }
                        if("Internal".equalsIgnoreCase(productSerial.getComments().get(i).getCommentType()))
                        {
                            internalList.add(productSerial.getComments().get(i));
                        }
                    }

                    System.out.println("Internal and External List size :::" + internalList.size() + "External List" + externalList.size());
                    // Adapters are built on the same list instances the listeners below index
                    // into, which keeps each row number in step with its comment.
                    commentsExternalAdapter = new ProductInformationCommentsListAdapter((AppCompatActivity) getActivity(), externalList);
                    commentsInternalAdapter= new ProductInformationInternalCommentsListAdapter((AppCompatActivity) getActivity(),internalList);
                    listViewInternal.setAdapter(commentsInternalAdapter);
                    listViewExternal.setAdapter(commentsExternalAdapter);

                    // The tapped comment's fields go into the description fragment under the same
                    // keys as in the registration branch, so both branches open the same screen.
                    listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            try
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("Id",externalList.get(position).getId());
                                bundle.putString("commentDesc",externalList.get(position).getComments());
                                bundle.putString("commentDate",externalList.get(position).getCreatedDate());
                                bundle.putString("commentBy",externalList.get(position).getUpdatedByUser());
                                bundle.putInt("selectedPOsition",position);
                                ProductInformationCommentDescriptionFragment commentDescriptionFragment = new ProductInformationCommentDescriptionFragment();
                                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), commentDescriptionFragment,bundle);


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Internal list taps index internalList by the row position and navigate the
                    // same way.
                    listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            try
                            {

                                Bundle bundle = new Bundle();
                                bundle.putString("Id",internalList.get(position).getId());
                                bundle.putString("commentDesc",internalList.get(position).getComments());
                                bundle.putString("commentDate",internalList.get(position).getCreatedDate());
                                bundle.putString("commentBy",internalList.get(position).getUpdatedByUser());
                                bundle.putInt("selectedPOsition",position);

                                ProductInformationCommentDescriptionFragment commentDescriptionFragment = new ProductInformationCommentDescriptionFragment();
                                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), commentDescriptionFragment,bundle);


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            // Catches everything thrown by either branch, including failures before any adapter
            // was set, so onCreateView always goes on to wire the arrows.
            e.printStackTrace();
        }
    }

    /**
     * Previous and next arrows. They are set in initializeViews and given the icon font and click
     * handlers in onCreateView.
     */
    private TextView leftArrow, rightArrow;
    /**
     * Shows this page's "N of M" position, set once in onCreateView.
     */
    TextView tv_cc_home_section_name;

    /**
     * Only looks up views and stores them in fields. Every other step that touches these fields
     * depends on this having run against the current rootView.
     */
    private void initializeViews(View rootView) {
        leftArrow = (TextView) rootView.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) rootView.findViewById(R.id.prod_info_image_arrow_next);
        listViewExternal = (ListView) rootView.findViewById(R.id.listViewExternal);
        listViewInternal = (ListView) rootView.findViewById(R.id.listViewInternal);
        layoutInternal= (LinearLayout) rootView.findViewById(R.id.layoutInternal);
        layoutExternal= (LinearLayout) rootView.findViewById(R.id.layoutExternal);
        tv_cc_home_section_name = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);

    }
    /**
     * Displays the localized values of the static comment header labels, where available
     */
    public void displayLocaleLabels(View view) {

        // Both labels are looked up in the given view, so it must be the inflated comments layout.
        TextView txtCommentsLabel = (TextView)view.findViewById(R.id.prod_info_txt_reg_info_header);
        TextView txtExternalLabel = (TextView)view.findViewById(R.id.txtExternal);

        // A null localized value means no override exists, so the layout's default text stays. The
        // same lookup is repeated to get the value it sets.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)) != null){
            txtCommentsLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
        }
        // The External label follows the same rule: it is replaced only when a localized value
        // exists.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)) != null ){
            txtExternalLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)));
        }
    }
    /**
     * Runs each time the page comes to the front. It restores the shared record-id text, so
     * whatever another page left there is overwritten.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Uses the localized product_360_loc_label when one exists, otherwise the plain
        // product_360_label resource string.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)) != null ){
            ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)));
        }
        else{
            ProductInformationViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.product_360_label));
        }
        // Registers this page as current with the shared NavigationHandler on every resume, not
        // only on first creation.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }
    /**
     * Hands the report-obsolete and report-stolen items to the host activity's confirmations. It
     * returns false in every case, so the press is never marked as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        return false;
    }


}
