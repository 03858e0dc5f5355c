package adapter;

import android.content.DialogInterface;

import java.io.File;

// positive button listener of the delete dialog
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteButtonListener listener;

    ConfirmDeleteListener(final DeleteButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // The holder's current position picks the file, and it is read again for the removal
            // and the notification. Any exception, including an out-of-range position, is caught
            // and printed.
            File deleteFile = (File) listener.adapter.files.get(listener.holder.getAdapterPosition());
            if (deleteFile != null && deleteFile.exists()) {
                // A file that storage refuses to delete keeps its row.
                if (!deleteFile.delete()) return;
            }

            // remove the file from the list
            listener.adapter.files.remove(listener.holder.getAdapterPosition());

            listener.adapter.notifyItemRemoved(listener.holder.getAdapterPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
