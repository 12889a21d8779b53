/*
 * Shows the addresses of the business entity held by the CustomerNewActivity singleton, and lets
 * the user add, edit and delete them and save the customer through that activity. Adding and
 * editing both open CustomerNewAddressActivity with request code 3101 and a POSITION extra, where
 * -1 means a new address. onActivityResult then replaces, appends or removes the matching entry in
 * the address list and refreshes the adapter. The arrow icons step to the neighbouring page,
 * either in the activity's view pager or by swapping fragments. The list is reloaded from the
 * activity when the page becomes visible, on resume in edit mode, and after a save completes.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;

import java.util.List;

public class CustomerAddressListFragment extends Fragment {

    private TextView addressHeaderPageNo;
    private TextView leftArrowIcon, rightArrowIcon, addAddressIcon;
    private ListView customerAddressList;
    /**
     * Entity whose address list this screen edits in place; fetched from the activity in
     * onCreateView and updateAdapter, and null before that.
     */
    private BusinessEntity businessEntity = null;
    /**
     * Stays null when the list was empty at creation; onActivityResult creates it the first time
     * an address comes back.
     */
    CustomerAddressListAdapter adapter;
    FloatingActionButton fab_add_new_address;

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The isResumed check keeps updateAdapter from touching customerAddressList before
        // onCreateView has assigned it.
        if (visible && isResumed()) {
            updateAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View customerAddressListView = inflater.inflate(R.layout.customer_address_list, container, false);
        initializeView(customerAddressListView);
        setHasOptionsMenu(true);

        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        // In edit mode this is page two of three and the right arrow leads on to contacts;
        // otherwise the right arrow stays as the layout defines it and its click does nothing.
        if (CustomerNewActivity.getInstance().isContactInBEEdit) {
            addressHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.two_of_three));
            rightArrowIcon.setVisibility(View.VISIBLE);
        }

        // Only one add control is shown: the activity's add icon without the view pager, or the
        // floating button inside it.
        if(!CustomerNewActivity.getInstance().isViewPagerRequied){
            CustomerNewActivity.getInstance().addIcon.setVisibility(View.VISIBLE);
        } else {
            fab_add_new_address.setVisibility(View.VISIBLE);
        }

        CXBranding.getInstance().setActionBarBackArrowColor(CustomerNewActivity.getInstance(), CustomerNewActivity.getInstance().addIcon);

        CustomerNewActivity.getInstance().addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle addressBundle = new Bundle();
                // POSITION -1 tells onActivityResult to append the returned address instead of
                // replacing one; the floating button and addAddressIcon below send the same
                // request.
                addressBundle.putInt("POSITION", -1);
                Intent newIntent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
                newIntent.putExtras(addressBundle);
                startActivityForResult(newIntent, 3101);
            }
        });

        fab_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle addressBundle = new Bundle();
                addressBundle.putInt("POSITION", -1);
                Intent newIntent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
                newIntent.putExtras(addressBundle);
                startActivityForResult(newIntent, 3101);
            }
        });

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one page back in the pager; without a pager it replaces the
                // customer_result container with the summary fragment.
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() - 1);
                } else {
                    CustomerSummaryFragment newFragment = new CustomerSummaryFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), newFragment);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside edit mode this click has no effect.
                if (CustomerNewActivity.getInstance().isContactInBEEdit) {
                    if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                        CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() + 1);
                    } else {
                        CustomerContactFragment newFragment = new CustomerContactFragment();
                        NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), newFragment);
                    }
                }
            }
        });

        addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle addressBundle = new Bundle();
                addressBundle.putInt("POSITION", -1);
                Intent newIntent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
                newIntent.putExtras(addressBundle);
                startActivityForResult(newIntent, 3101);
            }
        });

        // With no addresses the list gets no adapter here; onActivityResult or updateAdapter
        // attaches one later.
        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() != 0) {
            adapter = new CustomerAddressListAdapter(CustomerNewActivity.getInstance(), businessEntity.getAddresses());
            customerAddressList.setAdapter(adapter);
        }
        customerAddressList.setOnItemClickListener(new AdapterSingleClickListener() {

            public void onAdapterSingleClick(AdapterView<?> addressListAdapter, View view, int position, long rowId) {
                Bundle addressBundle = new Bundle();
                // The tapped index goes back unchanged in the result, so the edited address
                // replaces the entry at that index.
                addressBundle.putInt("POSITION", position);
                BusinessEntityAddress businessEntityAddress = null;
                // When the entry is missing or null, the editor opens with only POSITION set and
                // no address or messages.
                if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0 && businessEntity.getAddresses().get(position) != null) {
                    businessEntityAddress = businessEntity.getAddresses().get(position);
                    addressBundle.putString("BUSINESS_ENTITY_ADDRESS", new Gson().toJson(businessEntityAddress));
                    // Reuses position for the address's index in the activity's businessEntityObj,
                    // matched by id, which can differ from the list index. POSITION is already in
                    // the bundle, so this value only selects which server-side messages go with
                    // the address.
                    position = getPosition(businessEntityAddress);
                    if (position >= 0 && CustomerNewActivity.getInstance().serverSideAppMessagesList != null) {
                        List<AppMessage> appMsgList = CustomerNewActivity.getInstance().getAppMessages(position);
                        if (appMsgList != null) {
                            addressBundle.putString("APP_MESSAGES_LIST", new Gson().toJson(appMsgList));
                        }
                    }
                }

                Intent newIntent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
                newIntent.putExtras(addressBundle);
                startActivityForResult(newIntent, 3101);
            }
        });
        customerAddressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The context menu is registered on the first long press; returning false leaves
                // the event unconsumed so the context menu can still open.
                registerForContextMenu(customerAddressList);
                return false;
            }
        });

        displayLocaleLabels(customerAddressListView);
        return customerAddressListView;
    }

    /**
     * Returns the index in businessEntityObj whose id matches the given address's id, ignoring
     * case, or -1 when there is no match, no id, or no list. A stored address with no id is skipped.
     */
    private int getPosition(BusinessEntityAddress businessEntityAddress) {
        int position = -1;
        // Any exception here, such as a null address argument, is printed and -1 is returned.
        try {
            if (CustomerNewActivity.getInstance().businessEntityObj != null) {
                BusinessEntity tempBusinessEntityObj = CustomerNewActivity.getInstance().businessEntityObj;
                if (tempBusinessEntityObj.getAddresses() != null && tempBusinessEntityObj.getAddresses().size() > 0 && businessEntityAddress.getId() != null) {
                    for (int i = 0; i < tempBusinessEntityObj.getAddresses().size(); i++) {
                        if (tempBusinessEntityObj.getAddresses().get(i) != null && businessEntityAddress.getId().equalsIgnoreCase(tempBusinessEntityObj.getAddresses().get(i).getId())) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3101 && resultCode == Activity.RESULT_OK) {
            Bundle returnBundle = new Bundle();
            // The new Bundle is replaced at once by the result's extras, which can be null.
            returnBundle = data.getExtras();
            if (returnBundle != null) {
                // A save needs both keys; a result without them can still carry a deletion,
                // handled below.
                if (returnBundle.containsKey("POSITION") && returnBundle.containsKey("BUSINESS_ENTITY_ADDRESS")) {
                    int position = returnBundle.getInt("POSITION");
                    BusinessEntityAddress businessEntityMailingAddress = new Gson().fromJson(returnBundle.getString("BUSINESS_ENTITY_ADDRESS"), BusinessEntityAddress.class);
                    // For example, POSITION 2 overwrites the third address, while -1 appends the
                    // new one at the end.
                    if (position >= 0) {
                        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().get(position) != null) {
                            businessEntity.getAddresses().set(position, businessEntityMailingAddress);
                        }
                    } else {
                        if (businessEntity != null && businessEntity.getAddresses() != null) {
                            businessEntity.getAddresses().add(businessEntityMailingAddress);
                        }
                    }
                    // Refreshes the existing adapter, or creates one when the list had no
                    // addresses at creation.
                    if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() != 0) {
                        if (adapter != null) {
                            adapter.updateList(businessEntity.getAddresses());
                        } else {
                            adapter = new CustomerAddressListAdapter(CustomerNewActivity.getInstance(), businessEntity.getAddresses());
                            customerAddressList.setAdapter(adapter);
                        }
                    }
                }

                // Runs after any save above, so a result may update one address and then remove
                // another by index.
                if (returnBundle.containsKey("DELETED_ADDRESS_POSITION")) {
                    int deletedAddressPosition = returnBundle.getInt("DELETED_ADDRESS_POSITION");
                    if (deletedAddressPosition >= 0) {
                        deleteSelectedAddress(deletedAddressPosition);
                    }
                }
            }
        }
    }

    /**
     * Hands the current entity to the activity's save; the listener reloads the list once the
     * activity reports the save finished.
     */
    public void saveData() {
        CustomerChangeListener customerListener = new CustomerChangeListener() {
            @Override
            public void onBusinessEntityTaskCompleted() {
                // refresh the list once the save has finished
                updateAdapter();

            }

        };

        CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, customerListener);
    }

    /**
     * Re-fetches the entity from the activity and builds a new adapter each time. When the list is
     * null or empty, the adapter already set stays on screen.
     */
    private void updateAdapter() {
        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
            adapter = new CustomerAddressListAdapter(CustomerNewActivity.getInstance(), businessEntity.getAddresses());
            customerAddressList.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        super.onOptionsItemSelected(item);
        // Only customer_save is handled here; any other item returns false so other handlers can
        // take it.
        switch (item.getItemId()) {
            case R.id.customer_save:
                saveData();
                return true;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu item's id is the long-pressed row's position; the title is the same localized
        // delete label compared in onContextItemSelected.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.add(Menu.NONE, info.position, 0, LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_DELETE, R.string.STRING_DELETE));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row comes from the menu info, not from the item id.
        int position = info.position;
        // Compares against the same localized delete label used when the menu was built.
        if (item.getTitle().toString().equals(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_DELETE, R.string.STRING_DELETE))) {
            // Nothing is removed until the user confirms in the dialog.
            confirmDeleteDialog(position);
        }

        return false;
    }

    /**
     * Builds a localized title, message and OK/Cancel dialog; only OK removes the address at
     * tempPosition, and Cancel just closes it.
     */
    public void confirmDeleteDialog(final int tempPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerNewActivity.getInstance());
        String alert_info = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_INFO, R.string.MSG_INFO);
        String confirm_delete = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_MSG_CONFIRM_DELETE, R.string.MSG_CONFIRM_DELETE);
        String ok = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_OK, R.string.MSG_OK);
        String cancel = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_CANCEL, R.string.STRING_CANCEL);
        builder.setTitle(alert_info);
        builder.setMessage(confirm_delete);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedAddress(tempPosition);
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Removes the entry at tempPosition from the entity's own list, so the removal lasts until the
     * next save. An index at or past the end, or a null entry, is skipped. Exceptions such as a
     * null entity or a negative index are printed and ignored, and the adapter is refreshed
     * whether or not anything was removed.
     */
    private void deleteSelectedAddress(int tempPosition) {
        try {
            List<BusinessEntityAddress> businessEntityAddressList = businessEntity.getAddresses();
            if (businessEntityAddressList != null) {
                if (businessEntityAddressList.size() > tempPosition && businessEntityAddressList.get(tempPosition) != null) {
                    businessEntityAddressList.remove(tempPosition);
                }

                if (adapter != null) {
                    adapter.updateList(businessEntity.getAddresses());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the edit-mode header set in onCreateView and reloads the list, since the
        // activity may have changed the entity while this page was paused.
        if (CustomerNewActivity.getInstance().isContactInBEEdit) {
            addressHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.two_of_three));
            rightArrowIcon.setVisibility(View.VISIBLE);
            updateAdapter();
        }
    }

    /**
     * Must run before onCreateView sets listeners, since they all use these fields; the icon text
     * views take the activity's typeface and the add icon gets the branding colour.
     */
    private void initializeView(View customerAddressListView) {
        addressHeaderPageNo = (TextView) customerAddressListView.findViewById(R.id.addressHeaderPageNo);
        leftArrowIcon = (TextView) customerAddressListView.findViewById(R.id.addressLeftArrowIcon);
        leftArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        rightArrowIcon = (TextView) customerAddressListView.findViewById(R.id.addressRightArrowIcon);
        rightArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        addAddressIcon = (TextView) customerAddressListView.findViewById(R.id.addAddressIcon);
        addAddressIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        customerAddressList = (ListView) customerAddressListView.findViewById(R.id.customerAddressList);
        fab_add_new_address = (FloatingActionButton) customerAddressListView.findViewById(R.id.fab_add_new_address);
        CXBranding.getInstance().setActionBarBackArrowColor(CustomerNewActivity.getInstance(), addAddressIcon);
    }

    private void displayLocaleLabels(View customerAddressListView) {
        // The header text comes from LocalizationHelper, given the two address string resources.
        String addressHeading = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_ADDRESS, R.string.STRING_ADDRESS);
        TextView customerAddressHeader = (TextView) customerAddressListView.findViewById(R.id.customerAddressHeader);
        customerAddressHeader.setText(addressHeading);
    }
}
