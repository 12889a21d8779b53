/*
 * Loads the user's cart with GetCartListAsyncTaskPost on the shared thread pool. When the load
 * completes, it builds pickList (empty if nothing came back) and publishes it to PickListDetails.
 * It then binds an editable CartItemsViewAdapter over pickList's own item list, so quantity edits
 * land directly in pickList. Save and checkout both act on that field. Checkout serialises it with
 * Gson into the activity result.
 */
package com.selvimex.androidutils.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The signed-in user's cart: loads it from the server, lets the quantities be changed, saves it
 * back, and on checkout returns it (extra "PICK_LIST_JSON", with "FROM_CART" and the caller's extras) as RESULT_OK.
 */
public class ShowCartViewActivity extends AppCompatActivity {
    /**
     * Null until the cart retrieval completes. After that, its item list is shared with and edited
     * by the adapter.
     */
    private PickList pickList;
    private TextView netAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcart_without_login);
        final RecyclerView list = findViewById(R.id.cartListView);
        list.setLayoutManager(new LinearLayoutManager(this));
        netAmount = findViewById(R.id.txtNetAmtVal);
        findViewById(R.id.txtCrossIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current pickList, including any quantity changes the adapter made in
                // place.
                CartActionHandler.getInstance().saveToCart(pickList, ShowCartViewActivity.this, "save");
            }
        });
        ((Button) findViewById(R.id.checkoutBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout does nothing before the cart has loaded or while it has no lines.
                if (pickList == null || pickList.getListItems() == null || pickList.getListItems().isEmpty()) {
                    return;
                }
                Intent result = new Intent();
                if (getIntent().getExtras() != null) {
                    // The caller's extras go in first, so PICK_LIST_JSON and FROM_CART replace any
                    // extras with the same keys.
                    result.putExtras(getIntent().getExtras());
                }
                result.putExtra("PICK_LIST_JSON", new Gson().toJson(pickList));
                result.putExtra("FROM_CART", true);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Bundle request = new Bundle();
        request.putString("CART_SERVICE_URL", "/cart/retrieve?id=undefined");
        new GetCartListAsyncTaskPost(this, request, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // UpdatedCartItems is only used when the response has items; otherwise an empty
                // PickList is made below.
                if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
                    pickList = new UpdatedCartItems(ShowCartViewActivity.this, result, null).getUpdatedPickList();
                }
                // Guarantees a non-null pickList and item list, so the adapter and showNetAmount
                // never meet null.
                if (pickList == null) {
                    pickList = new PickList();
                }
                if (pickList.getListItems() == null) {
                    pickList.setListItems(new ArrayList<PickListItem>());
                }
                PickListDetails.getInstance().setPickList(pickList);
                // The adapter gets pickList's own list, so saving or checking out sends the edited
                // quantities.
                list.setAdapter(new CartItemsViewAdapter(ShowCartViewActivity.this, pickList.getListItems(), true));
                // The net amount is computed here, once, from the loaded line totals.
                showNetAmount();
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        }, netAmount, (ProgressBar) findViewById(R.id.cartProgress)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Sums each line's total string. For example, "12.50" and " 3.25 " give 15.75. Lines with no
     * amount, or whose text is not a number, add nothing.
     */
    private void showNetAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (PickListItem item : pickList.getListItems()) {
            if (item.getAmount() != null && item.getAmount().getTotalAmount() != null) {
                try {
                    total = total.add(new BigDecimal(item.getAmount().getTotalAmount().trim()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        netAmount.setText(total.toPlainString());
    }
}
