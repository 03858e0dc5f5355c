/*
 * Asks for confirmation before a row of ImageFileAdapter is deleted: the positive button runs
 * ConfirmDeleteListener and the negative one runs DismissListener, and both are built from this
 * object.
 */
package adapter;

import in.belralia.expense.product.R;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;


// delete button listener of ImageFileAdapter items
class DeleteButtonListener implements View.OnClickListener {
    final ImageFileAdapter adapter;
    /**
     * The holder is kept instead of a position, so the row's current adapter position is read only
     * once deletion is confirmed, after any earlier removals.
     */
    final ImageFileAdapter.ImageHolder holder;

    DeleteButtonListener(ImageFileAdapter adapter, ImageFileAdapter.ImageHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.activity);
        alertBuilder
                .setTitle(adapter.activity.getString(R.string.delete_title))
                .setMessage(adapter.activity.getString(R.string.delete_message))
                .setPositiveButton(adapter.activity.getString(R.string.confirm_delete), new ConfirmDeleteListener(this))
                .setNegativeButton(adapter.activity.getString(R.string.cancel), new DismissListener(this));

        Dialog dialog = alertBuilder.create();
        // Outside touches and back presses are both ignored, so only the two buttons can close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
