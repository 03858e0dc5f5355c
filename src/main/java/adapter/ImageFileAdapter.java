/*
 * Lists image files as rows with a thumbnail, an open button and a delete button. bindFile wires
 * each row: open hands the file to CommonMethod.openFile, a thumbnail tap previews PNG files, and
 * delete goes through DeleteButtonListener and ConfirmDeleteListener, which remove the file from
 * disk and from files. The list passed in is held rather than copied, and setFiles refills that
 * same list.
 */
package adapter;

import in.belralia.expense.product.R;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Utils.CommonMethod;


import java.io.File;
import java.util.ArrayList;

public class ImageFileAdapter extends RecyclerView.Adapter {

    /**
     * Package-private because the delete listeners read and change this list and call
     * notifyItemRemoved on this adapter.
     */
    ArrayList files;
    Activity activity;

    public ImageFileAdapter(Activity activity, ArrayList files) {
        this.files = files;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindFile((ImageHolder) holder, position);
    }

    public void bindFile(ImageHolder holder, int position) {
        // file at selected position
        final File file = (File) files.get(position);

        // set open callback and show the file as bitmap thumbnail
        holder.openButton.setOnClickListener(createOpenClickListener(file));
        // The whole file is decoded on each bind; decodeFile returns null when it cannot decode
        // the file, and a null bitmap leaves the thumbnail empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        holder.thumbnailView.setImageBitmap(bitmap);
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is case-sensitive, so "scan.PNG" and files of other types are not
                // previewed.
                if (file.getName().endsWith(".png")) {
                    CommonMethod.previewImage(activity, file);
                }
            }
        });

        // set onclick callback function for deleting file
        holder.deleteButton.setOnClickListener(new DeleteButtonListener(this, holder));
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.image_file_item, parent, false);
        return new ImageHolder(view);
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnailView;
        ImageView openButton;
        TextView deleteButton;

        ImageHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.thumbnail);
            openButton = view.findViewById(R.id.open_button);
            deleteButton = view.findViewById(R.id.delete_button);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
        }
    }

    View.OnClickListener createOpenClickListener(final File file) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.openFile(activity, file);
            }
        };
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    // set file list
    public void setFiles(ArrayList files) {
        // this.files is cleared before the copy, so the argument must be a different list; passing
        // the held list itself leaves it empty.
        if (this.files != null) {
            this.files.clear();
        }
        this.files.addAll(files);
        notifyDataSetChanged();
    }
}
