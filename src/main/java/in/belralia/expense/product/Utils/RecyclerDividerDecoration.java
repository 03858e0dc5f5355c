/*
 * Draws a thin, translucent black line under each list row except the last. getItemOffsets
 * reserves height pixels below a row and onDraw paints a rectangle into that gap. Both use the
 * same adapter-position test, so a row that has the line also has the space for it.
 */
package in.belralia.expense.product.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under every row but the last.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public RecyclerDividerDecoration(Context context) {
        // One density-independent pixel rounded to whole pixels, never below 1: density 2.75 gives
        // 3 px, and 0.4 rounds to 0 and is raised to 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // The top byte 0x1F is the alpha, 31 of 255 (about 12% opacity), over black.
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last position is item count minus one, so with 3 items only positions 0 and 1 get
        // the gap below them.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // The line starts at the row's bottom edge, which is the top of the gap reserved
                // in getItemOffsets.
                float top = child.getBottom();
                // Horizontally the line stops at the list's left and right padding.
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            }
        }
    }
}
