/*
 * Binds a list of PartItemCombinedModel rows into a recycled list-row layout, showing each part's
 * name, number, type, quantity and reference, and toggling icons for cart, details, child parts
 * and comments. Icon taps hand the row's part or child parts to the PartActionHandler singleton,
 * while the comments icon opens a dialog built from the row's Comment list. Saving in that dialog
 * serialises an EntityComment with Gson and posts it through GenericAsyncTask. The reply is merged
 * back into the same row's comment list, and notifyDataSetChanged redraws the rows. The list
 * passed to a constructor is held by reference, so that merge also changes the caller's list.
 */
package com.selvimex.partscatalog.adapter;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Comment;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.partinformation.common.AddCartListener;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.domain.PartItemCombinedModel;
import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;

import java.util.List;

public class PartItemListAdapter extends BaseAdapter {
    AppCompatActivity context;
    LayoutInflater inflater;
    List<PartItemCombinedModel> partItemCombinedModelList;
    Typeface typeFace;
    Fragment fragment;
    /**
     * Set to the code of the part last added to the cart through a row's cart dialog.
     */
    String partCode = null;
    PartImageHotSpotFragment partImageHotSpotFragment;
    /**
     * Set only by the third constructor; when it is null, a saved comment goes out without an
     * entity id.
     */
    BomItem partsImage;
    List<PartDetailsResponse> partDetailsResponseList;

    /**
     * Keeps a plain Fragment and leaves partImageHotSpotFragment null, so adding to the cart from
     * this adapter never triggers a cart count update.
     */
    public PartItemListAdapter(Fragment fragment, AppCompatActivity contxt, List<PartItemCombinedModel> partItemCombinedModelList) {
        context = contxt;
        this.partItemCombinedModelList = partItemCombinedModelList;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        // The asset font is loaded again on every construction and is later passed to the cart
        // dialog.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Variant for the hot spot fragment, whose updatedCartCount runs after a cart addition;
     * partsImage and partDetailsResponseList stay null.
     */
    public PartItemListAdapter(PartImageHotSpotFragment fragment, AppCompatActivity contxt, List<PartItemCombinedModel> partItemCombinedModelList) {
        context = contxt;
        this.partItemCombinedModelList = partItemCombinedModelList;
        inflater = LayoutInflater.from(context);
        this.partImageHotSpotFragment = fragment;
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Full variant that also keeps partsImage, whose id becomes the entity id of every comment
     * saved from this adapter.
     */
    public PartItemListAdapter(PartImageHotSpotFragment partImageHotSpotFragment, AppCompatActivity context, List<PartItemCombinedModel> partItemCombinedModelList, List<PartDetailsResponse> partDetailsResponseList, BomItem partsImage) {
        this.partDetailsResponseList = partDetailsResponseList;
        this.context = context;
        this.partItemCombinedModelList = partItemCombinedModelList;
        inflater = LayoutInflater.from(context);
        this.partImageHotSpotFragment = partImageHotSpotFragment;
        this.partsImage = partsImage;
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return partItemCombinedModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return partItemCombinedModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot in the list rather than a
        // particular part.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its holder cached in the view tag only when no recycled view is
        // offered; otherwise the cached holder is reused and no findViewById calls are repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_listview_part_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null model leaves every field and icon of a recycled row as it was, though the click
        // listeners below are still reset to this position.
        if (partItemCombinedModelList.get(position) != null) {
            // The name comes only from the first entry of getPartIntl; any later entries are
            // ignored.
            if (partItemCombinedModelList.get(position).getPart() != null &&
                    partItemCombinedModelList.get(position).getPart().getPartIntl() != null &&
                    partItemCombinedModelList.get(position).getPart().getPartIntl().get(0) != null &&
                    partItemCombinedModelList.get(position).getPart().getPartIntl().get(0).getName() != null) {
                // Text fields are cleared when their value is null, so a recycled row never keeps
                // the older row's name, number, type or quantity.
                holder.txt_part_item_name.setText(partItemCombinedModelList.get(position).getPart().getPartIntl().get(0).getName());
            } else {
                holder.txt_part_item_name.setText("");
            }
            if (partItemCombinedModelList.get(position).getPartNumber() != null) {
                holder.txt_part_number.setText(partItemCombinedModelList.get(position).getPartNumber());
            } else {
                holder.txt_part_number.setText("");
            }
            if (partItemCombinedModelList.get(position).getType() != null) {
                holder.txt_part_type.setText(partItemCombinedModelList.get(position).getType());
            } else {
                holder.txt_part_type.setText("");
            }
            if (partItemCombinedModelList.get(position).getQuantity() != null) {
                holder.txt_part_quantity.setText(partItemCombinedModelList.get(position).getQuantity());
            } else {
                holder.txt_part_quantity.setText("");
            }
            // The visibility toggles always set both states, so recycled rows never keep a stale
            // icon.
            if (partItemCombinedModelList.get(position).isCartEnable()) {
                holder.txt_cart_img.setVisibility(View.VISIBLE);
            } else {
                holder.txt_cart_img.setVisibility(View.GONE);
            }
            if (partItemCombinedModelList.get(position).getPart() != null &&
                    partItemCombinedModelList.get(position).getPart().getCode() != null) {
                holder.txt_info_icon.setVisibility(View.VISIBLE);
            } else {
                holder.txt_info_icon.setVisibility(View.GONE);
            }

             // The reference row needs both a part and a reference. When it is hidden,
             // txtreference keeps its old text, but that text is not shown because layoutref is
             // gone.
             if (partItemCombinedModelList.get(position).getPart() != null &&
      partItemCombinedModelList.get(position).getReference() != null) {
                    holder.txtreference.setText(partItemCombinedModelList.get(position).getReference());
                holder.layoutref.setVisibility(View.VISIBLE);
            } else {
                holder.layoutref.setVisibility(View.GONE);
            }



            // The expand icon appears only for a non-empty child list: a list of 2 child parts
            // shows it, while an empty or null list hides it.
            if (partItemCombinedModelList.get(position).getChildParts() != null &&
                    partItemCombinedModelList.get(position).getChildParts().size() > 0) {
                holder.txt_expandable_icon.setVisibility(View.VISIBLE);
            } else {
                holder.txt_expandable_icon.setVisibility(View.GONE);
            }

            if (partItemCombinedModelList.get(position).getComments() != null &&
                    partItemCombinedModelList.get(position).getComments().size() > 0) {
                holder.comments_icon.setVisibility(View.VISIBLE);
            } else {
                holder.comments_icon.setVisibility(View.GONE);
            }
        }

        // Listeners are attached again on every bind because each anonymous class captures
        // position; without this, a recycled row would act on the row it showed before.
        holder.comments_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentsDialog(position);
            }
        });


        // Opens the cart dialog for the row's part. The icon's visibility follows isCartEnable,
        // not the part, so a visible icon on a row with a null part does nothing when tapped.
        holder.txt_cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partItemCombinedModelList.get(position).getPart() != null) {
                    PartActionHandler.getInstance().showCartDailog(context,
                            partItemCombinedModelList.get(position).getPart(),
                            typeFace, new AddCartListener() {
                                @Override
                                public void onAddcartSuccess(Part part) {

                                    if (part != null && part.getCode() != null) {
                                        partCode = part.getCode();
                                    }
                                    // partImageHotSpotFragment is only set by the second and third
                                    // constructors. An adapter built with a plain Fragment skips
                                    // this call.
                                    if (partImageHotSpotFragment != null) {
                                        partImageHotSpotFragment.updatedCartCount();
                                    }

                                }
                            });
                }
            }
        });


        // Requests details by part code with an empty Bundle, guarded by the same part-and-code
        // check that makes the icon visible.
        holder.txt_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partItemCombinedModelList.get(position).getPart() != null &&
                        partItemCombinedModelList.get(position).getPart().getCode() != null) {
                    PartActionHandler.getInstance().getThePartDetails(partItemCombinedModelList.get(position).getPart().getCode(), context, false, new Bundle());
                }
            }
        });


        // Hands the row's child parts and the activity to PartActionHandler; the icon is only
        // visible when this list is non-empty.
        holder.txt_expandable_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partItemCombinedModelList.get(position).getChildParts() != null &&
                        partItemCombinedModelList.get(position).getChildParts().size() > 0) {

                    List<BomItemToPart> childParts = partItemCombinedModelList.get(position).getChildParts();
                    if (childParts != null) {
                        PartActionHandler.getInstance().setBomItemToParts(childParts, context);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Fills a dialog from the row's comments: read-only sections for Serial, Internal and External
     * comments, plus an editable user comment. btnSave sends the edited text back through
     * savePrivateComment.
     */
    private void showCommentsDialog(final int position) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.setContentView(R.layout.comment_layout_parts);
        TextView closeIcon = (TextView) alertDialog.findViewById(R.id.dialogCloseIcon);
        TextView errorMsg = (TextView) alertDialog.findViewById(R.id.txtError);

        TextView txt_external = (TextView) alertDialog.findViewById(R.id.txt_external_label);
        TextView txt_extrnl_cmntcreated = (TextView) alertDialog.findViewById(R.id.txt_extrnl_cmnt_created_by);
        TextView txt_extrnl_cmntdate = (TextView) alertDialog.findViewById(R.id.txt_extrnl_cmnt_date);
        TextView txt_extrnl_cmntvalue = (TextView) alertDialog.findViewById(R.id.txt_extrnl_cmnt_value);
        LinearLayout llExernalCmnt = (LinearLayout) alertDialog.findViewById(R.id.ll_external_comments);
        LinearLayout llInternalCmnt = (LinearLayout) alertDialog.findViewById(R.id.ll_internal_comments);
        TextView txt_int_extrnl_cmnt = (TextView) alertDialog.findViewById(R.id.txt_internal_label);
        TextView txt_intrnl_cmnt_created = (TextView) alertDialog.findViewById(R.id.txt_internal_cmnt_created_by);
        TextView txt_intrnl_cmnt_date = (TextView) alertDialog.findViewById(R.id.txt_internal_cmnt_date);
        TextView txt_intrnl_cmnt_value = (TextView) alertDialog.findViewById(R.id.txt_internal_cmnt_value);

        TextView txt_serial_label = (TextView) alertDialog.findViewById(R.id.txt_serial_label);
        TextView txt_serial_cmnt_created_by = (TextView) alertDialog.findViewById(R.id.txt_serial_cmnt_created_by);
        TextView txt_serial_cmnt_date = (TextView) alertDialog.findViewById(R.id.txt_serial_cmnt_date);
        TextView txt_serial_cmnt_value = (TextView) alertDialog.findViewById(R.id.txt_serial_cmnt_value);
        LinearLayout llSerialCmnt = (LinearLayout) alertDialog.findViewById(R.id.ll_serial_comments);
        final EditText editComments = (EditText) alertDialog.findViewById(R.id.editComments);
        Button btnSave = (Button) alertDialog.findViewById(R.id.btnSave);
        closeIcon.setTypeface(typeFace);
        // -1 means no UserComment was found, which later makes the save append the reply rather
        // than replace an entry.
        int privateCommentPosition = -1;
        // Ends up as the entity id of the last comment with a recognised type, whichever of the
        // four types that is.
        String commentEntityIdstr = null;

        // set separate comments
        if (partItemCombinedModelList.get(position).getComments() != null && partItemCombinedModelList.get(position).getComments().size() > 0) {
            // i counts every comment, including those with a null or unknown type, so
            // privateCommentPosition is a real index into the list. For [Serial, UserComment,
            // Internal], it ends at 1 and commentEntityIdstr comes from the Internal entry.
            int i = -1;
            for (Comment comment : partItemCombinedModelList.get(position).getComments()) {
                i++;
                // Types are compared ignoring case, so "serial" also fills the Serial section. A
                // later comment of the same type overwrites the text of an earlier one.
                if (comment.getCommentType() != null) {
                    if (comment.getCommentType().equalsIgnoreCase("Serial")) {
                        txt_serial_label.setVisibility(View.VISIBLE);
                        llSerialCmnt.setVisibility(View.VISIBLE);
                        txt_serial_cmnt_created_by.setText(comment.getUpdatedByUser());
                        txt_serial_cmnt_date.setText(comment.getUpdatedDate());
                        txt_serial_cmnt_value.setText(comment.getComments());
                        // Concatenating with an empty string turns the entity id into the text
                        // later sent as additionalInfo1.
                        commentEntityIdstr = ""+comment.getEntityId();

                    }else if (comment.getCommentType().equalsIgnoreCase("UserComment")) {
                        editComments.setText(comment.getComments());
                        commentEntityIdstr = ""+comment.getEntityId();
                        privateCommentPosition = i;
                    }else if (comment.getCommentType().equalsIgnoreCase("Internal")) {
                        txt_int_extrnl_cmnt.setVisibility(View.VISIBLE);
                        llInternalCmnt.setVisibility(View.VISIBLE);
                        txt_intrnl_cmnt_created.setText(comment.getUpdatedByUser());
                        txt_intrnl_cmnt_date.setText(comment.getUpdatedDate());
                        txt_intrnl_cmnt_value.setText(comment.getComments());
                        commentEntityIdstr = ""+comment.getEntityId();

                    } else if (comment.getCommentType().equalsIgnoreCase("External")) {
                        txt_external.setVisibility(View.VISIBLE);
                        llExernalCmnt.setVisibility(View.VISIBLE);
                        txt_extrnl_cmntcreated.setText(comment.getUpdatedByUser());
                        txt_extrnl_cmntdate.setText(comment.getUpdatedDate());
                        txt_extrnl_cmntvalue.setText(comment.getComments());
                        commentEntityIdstr = ""+comment.getEntityId();

                    }
                }
            }

        }

        // Final copies are needed because the save listener can capture only final or effectively
        // final locals, and both originals are reassigned inside the loop.
        final String finalCommentEntityIdstr= commentEntityIdstr;
        final int finalPrivateCommentPosition = privateCommentPosition;


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so the result is reported only by
                // the toast in savePrivateComment.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // The text is trimmed, and the comment is always of type UserComment on entity
                // BomItem, carrying the found entity id string in additionalInfo1.
                EntityComment comment = new EntityComment();
                comment.setCommentType("UserComment");
                comment.setComments(editComments.getText().toString().trim());
                comment.setEntityName("BomItem");
                comment.setAdditionalInfo1(finalCommentEntityIdstr);
                // The entity id comes only from partsImage, which only the third constructor
                // supplies.
                if (partsImage != null) {
                    if (partsImage.getId() != null)
                        comment.setEntityId(partsImage.getId());
                }

                Gson gson = new Gson();
                String postString = gson.toJson(comment);
                // The row position and the captured comment index tell the callback where to place
                // the server's reply.
                savePrivateComment(postString, position, finalPrivateCommentPosition);
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        // The dialog is shown unless the activity reports being both destroyed and finishing; the
        // isShowing check stops the same dialog being shown twice.
        if ((context.isDestroyed() && context.isFinishing()) != true) {
            if (alertDialog.isShowing() != true) {
                alertDialog.show();
            }
        }
    }

    /**
     * Posts the JSON comment to /privateEntityComment/save on the shared thread pool. On success
     * it replaces the comment at commentPosition of the part at partPosition, or appends it when
     * commentPosition is -1, and refreshes the rows.
     */
    private void savePrivateComment(final String postString, final int partPosition, final int commentPosition) {

        // Only OnTaskCompleted does any work; the start and progress callbacks are left empty.
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse output) {
                try {
                    // A reply counts as saved when it has meta and either a non-empty item list or
                    // a status of SUCCESS, compared ignoring case.
                    if (output != null && output.getMeta() != null && (((output.getItems() != null && output.getItems().size() > 0) || (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))))) {
                        Toast.makeText(context, "Saved Successfully", Toast.LENGTH_SHORT).show();
                        // The first item is turned back into JSON and parsed as a Comment, which
                        // converts whatever type Gson gave the item into the model class. Any
                        // exception on this path, such as one from an empty item list or a null
                        // status, is caught and printed, and the row's comments stay unchanged.
                        Gson gson = new Gson();
                        String cmntstr = gson.toJson(output.getItems().get(0));
                        Comment comment = gson.fromJson(cmntstr, Comment.class);
                        // commentPosition is -1 when the part had no "UserComment" entry, so the
                        // new comment is appended. An existing user comment is replaced in place,
                        // and it relies on the comment list still having the same order as when
                        // the dialog was built.
                        if (commentPosition >= 0) {
                            partItemCombinedModelList.get(partPosition).getComments().set(commentPosition, comment);
                        } else {
                            partItemCombinedModelList.get(partPosition).getComments().add(comment);
                        }
                        // Redraws the rows, so a part that just got its first comment now shows
                        // the comments icon.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

        };
        // The request is described by three Bundle entries: the path, POST as the method, and the
        // JSON body built in the dialog.
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/privateEntityComment/save");
        bundle.putString("REQUEST_TYPE", "POST");
        bundle.putString("postString", postString);
        GenericAsyncTask task = new GenericAsyncTask(context, bundle, listener, false);
        // The task is started with executeOnExecutor on the shared AsyncTaskManager.THREAD_POOL,
        // not with execute.
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Caches one row's views, found by id in custom_listview_part_item_layout, so getView can bind
     * them without searching again.
     */
    private class ViewHolder {
        TextView txt_part_item_name, txt_part_number, txt_part_type, txt_part_quantity,comments_icon,txtreference, txt_cart_img, txt_info_icon, txt_expandable_icon;
        LinearLayout layoutref;

        public ViewHolder(View itemView) {
            // Each holder loads its own copy of the asset font instead of using the adapter's
            // typeFace field. It applies the font only to the four icon views, so the text fields
            // keep their layout font.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_part_item_name = (TextView) itemView.findViewById(R.id.txt_part_item_name);
            txt_part_number = (TextView) itemView.findViewById(R.id.txt_part_number);
            txt_part_type = (TextView) itemView.findViewById(R.id.txt_part_type);
            txt_part_quantity = (TextView) itemView.findViewById(R.id.txt_part_quantity);
            layoutref = (LinearLayout) itemView.findViewById(R.id.layoutref);
            txtreference = (TextView)itemView.findViewById(R.id.txtreference);
            comments_icon = (TextView) itemView.findViewById(R.id.comments_icon);
            txt_cart_img = (TextView) itemView.findViewById(R.id.txt_cart_img);
            txt_info_icon = (TextView) itemView.findViewById(R.id.txt_info_icon);
            txt_expandable_icon = (TextView) itemView.findViewById(R.id.expandable);
            txt_info_icon.setTypeface(typeFace);
            txt_cart_img.setTypeface(typeFace);
            comments_icon.setTypeface(typeFace);
            txt_expandable_icon.setTypeface(typeFace);
        }

    }
}
