/*
 * Shows cart lines from a list it holds by reference and, when editable, changes that same list in
 * place. Each row takes its code and name from the item's part, else from its product, else leaves
 * both blank. Its quantity comes from quantity(). The minus and plus controls call changeQuantity
 * with the row's current adapter position. That call rewrites the quantity or removes the item,
 * then notifies the RecyclerView so only that row is rebound or removed.
 */
package com.selvimex.androidutils.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.partscatalog.PickListItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * Cart lines: part code and name, quantity and line amount. Quantities can be changed with the
 * minus and plus controls (a line at quantity 1 is removed by minus) when the cart is editable.
 */
public class CartItemsViewAdapter extends RecyclerView.Adapter<CartItemsViewAdapter.LineHolder> {
    private final AppCompatActivity activity;
    private final List<PickListItem> items;
    private final boolean editable;

    public CartItemsViewAdapter(AppCompatActivity activity, List<PickListItem> items, boolean editable) {
        this.activity = activity;
        // Kept by reference, not copied, so removals and new quantities made by changeQuantity
        // show up in the caller's list.
        this.items = items;
        this.editable = editable;
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView code;
        final TextView name;
        final TextView quantity;
        final TextView amount;
        final TextView minus;
        final TextView plus;

        LineHolder(View view) {
            super(view);
            code = view.findViewById(R.id.txt_cart_item_code);
            name = view.findViewById(R.id.txt_cart_item_name);
            quantity = view.findViewById(R.id.txt_cart_item_qty);
            amount = view.findViewById(R.id.txt_cart_item_amount);
            minus = view.findViewById(R.id.txt_cart_item_minus);
            plus = view.findViewById(R.id.txt_cart_item_plus);
        }
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(activity).inflate(R.layout.cart_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LineHolder holder, int position) {
        PickListItem item = items.get(position);
        // A part wins over a product, and the name is the first international entry. A product
        // with no entries falls back to the item type as its name.
        if (item.getPart() != null) {
            holder.code.setText(item.getPart().getCode());
            holder.name.setText(item.getPart().getPartIntl() != null && !item.getPart().getPartIntl().isEmpty()
                    ? item.getPart().getPartIntl().get(0).getName() : "");
        } else if (item.getProduct() != null) {
            holder.code.setText(item.getProduct().getModel());
            holder.name.setText(item.getProduct().getProductIntl() != null && !item.getProduct().getProductIntl().isEmpty()
                    ? item.getProduct().getProductIntl().get(0).getName() : item.getItemType());
        } else {
            holder.code.setText("");
            holder.name.setText("");
        }
        holder.quantity.setText(quantity(item).toPlainString());
        // The amount is shown as the server's total string and is not recomputed when the quantity
        // changes.
        holder.amount.setText(item.getAmount() != null && item.getAmount().getTotalAmount() != null ? item.getAmount().getTotalAmount() : "");
        holder.minus.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.plus.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind and read getAdapterPosition at click time, because
        // removals shift rows after binding.
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(holder.getAdapterPosition(), -1);
            }
        });
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(holder.getAdapterPosition(), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static BigDecimal quantity(PickListItem item) {
        // partQty takes precedence over itemQty, and 1 is assumed when neither is set.
        if (item.getPartQty() != null) {
            return item.getPartQty();
        }
        return item.getItemQty() != null ? item.getItemQty() : BigDecimal.ONE;
    }

    private void changeQuantity(int position, int delta) {
        // A holder that is no longer in the adapter reports a negative position, so the click is
        // ignored.
        if (position < 0) {
            return;
        }
        PickListItem item = items.get(position);
        BigDecimal updated = quantity(item).add(BigDecimal.valueOf(delta));
        // For example, quantity 1 with delta -1 gives 0, signum 0, so the line is removed.
        // Quantity 2 with delta +1 gives 3 and falls through to the update.
        if (updated.signum() <= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            return;
        }
        // Items that already use partQty, or carry a part, keep using partQty. Others, such as a
        // product line with itemQty 2, get setItemQty(3).
        if (item.getPartQty() != null || item.getPart() != null) {
            item.setPartQty(updated);
        } else {
            item.setItemQty(updated);
        }
        notifyItemChanged(position);
    }
}
