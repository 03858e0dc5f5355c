/*
 * Closes the delete confirmation dialog from its negative button, leaving the file and the adapter
 * list untouched.
 */
package adapter;

import android.content.DialogInterface;

// negative button listener of the delete dialog
class DismissListener implements DialogInterface.OnClickListener {
    final DeleteButtonListener listener;

    DismissListener(DeleteButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
