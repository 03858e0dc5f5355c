/*
 * Shows files through ImageFileAdapter in a RecyclerView inside a bare AppCompatActivity, then
 * checks the thumbnails, the delete confirmation, the open chooser and the preview dialog. show()
 * builds the activity and the list and lays them out. relayout() must run again after any change
 * so that row() finds view holders at the new positions. Every file is a PNG-encoded bitmap in a
 * temporary folder, even the .jpg one, so only the file name separates the previewable file from
 * the other.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import adapter.ImageFileAdapter;

/** Files as thumbnails; delete asks first; open and .png preview go through CommonMethod. */
public class ImageFileAdapterTest extends AppTest {
    /**
     * The folder and all files in it are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppCompatActivity activity;
    private RecyclerView list;

    /**
     * Writes a 4×4 PNG, so the file decodes as an image whatever its extension.
     */
    private File image(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ImageFileAdapter show(File... files) {
        // Builds a fresh activity on each call. It stays in the field because dialogs and started
        // intents are read from it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ArrayList<File> items = new ArrayList<>();
        for (File file : files) items.add(file);
        ImageFileAdapter adapter = new ImageFileAdapter(activity, items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        relayout();
        return adapter;
    }

    /**
     * idle() lets posted work run; then an explicit measure and a 480×800 layout make RecyclerView
     * bind its rows. Without this, findViewHolderForAdapterPosition returns null.
     */
    private void relayout() {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    /**
     * Depth-first search for the first ImageView that shows a BitmapDrawable, used to prove the
     * preview dialog displays the decoded image. Returns null when there is none.
     */
    private static ImageView bitmapIn(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) return (ImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = bitmapIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private RecyclerView.ViewHolder row(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void deleteAsksCancelKeepsConfirmDeletes() throws Exception {
        File first = image("first.png");
        File second = image("second.jpg");
        ImageFileAdapter adapter = show(first, second);
        assertEquals(2, adapter.getItemCount());
        assertNotNull(((ImageView) row(1).itemView.findViewById(R.id.thumbnail)).getDrawable());

        // Delete first asks through an AlertDialog. The negative button keeps both the file and
        // the item.
        row(0).itemView.findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(first.exists());
        assertEquals(2, adapter.getItemCount());

        row(0).itemView.findViewById(R.id.delete_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button deletes the file on disk and removes only that item, so the second
        // file stays.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        relayout();
        assertFalse(first.exists());
        assertEquals(1, adapter.getItemCount());
        assertTrue(second.exists());
    }

    @Test
    public void openViewsFileAndOnlyPngPreviews() throws Exception {
        File png = image("proof.png");
        File jpg = image("proof.jpg");
        show(png, jpg);

        row(0).itemView.findViewById(R.id.open_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The chooser wraps an ACTION_VIEW intent. Its URI joins the file provider authority, a
        // root path segment and the file's canonical path.
        assertEquals("content://in.belralia.expense.product.fileprovider/root" + png.getCanonicalPath(), view.getData().toString());

        // Tapping the .jpg thumbnail opens no dialog; tapping the .png one opens an AlertDialog
        // that is showing and holds the bitmap.
        row(1).itemView.findViewById(R.id.thumbnail).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(0).itemView.findViewById(R.id.thumbnail).performClick();
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(bitmapIn(preview.getWindow().getDecorView()));
    }
}
