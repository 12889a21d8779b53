/*
 * Extends the entity attachment list adapter with a per-row action dialog offering open, save to
 * album and, unless hideDelete is set, delete. Deleting removes the attachment from the adapter's
 * list, passes it to an optional UpdateListener and refreshes the list. Constructors without a
 * listener delete silently, and the one without hideDelete keeps the delete option shown.
 */
package com.selvimex.androidutils.attachments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.UpdateListener;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;

import java.util.List;

public class MZAttachmentAdapter extends EntityActivityAttachmentsListAdapter {

	UpdateListener mListener;
	public boolean hideDelete = false;

	public MZAttachmentAdapter(AppCompatActivity activity,
			List<EntityAttachment> objects, boolean picker) {
		super(activity, objects, picker);
	}

	public MZAttachmentAdapter(AppCompatActivity activity,
			List<EntityAttachment> objects, boolean picker,
			UpdateListener mListener, boolean hideDelete) {
		super(activity, objects, picker);
		this.mListener = mListener;
		this.hideDelete = hideDelete;
	}

	public MZAttachmentAdapter(AppCompatActivity activity,
			List<EntityAttachment> objects, boolean picker, boolean hideDelete) {
		super(activity, objects, picker);
		this.hideDelete = hideDelete;
	}

	@Override
	public void showOptionsDialog(final int position) {


		String [] options = null;
		// With two options the delete index is never produced, so the else branch below runs only
		// when three are shown.
		if (hideDeleteOption()) {
			options = new String[] { "Open", "Save to Album"};
		} else {
			options = new String[] { "Open", "Save to Album", "Delete"};

		}		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("Pick an Action")
				.setItems(options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item indexes follow the order of the options array: 0 opens, 1 saves and
						// any other index deletes.
						if (which == 0) {
							openAttachment(position, mHolder.thumbNail.getTag());
						} else if (which == 1) {
							saveToExternalStorage(
									mAttachmentList.get(position).getName(),
									mAttachmentList.get(position).getUrl());
						} else {
							// Display delete alert
							showDeleteDialog(mAttachmentList.get(position));
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	public boolean hideDeleteOption() {
		return hideDelete;
	}

	@Override
	public void deleteAttachment(EntityAttachment attachment) {

		// Removed before the listener runs, so the listener sees a list that no longer holds the
		// attachment.
		mAttachmentList.remove(attachment);
		if (mListener != null) {
			mListener.updateFinished(attachment);
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list instance rather than a copy, so changes made through it
	 * affect what the adapter shows.
	 */
	public List<EntityAttachment> getAttachmentsList() {
		return mAttachmentList;
	}
}
