/*
 * Gives a ViewPager one page per Expense and loads that record's proofUri into the page's
 * ImageView with Picasso. Each page View is its own key: it is matched by identity and removed by
 * destroyItem.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.R;

import java.util.ArrayList;

/**
 * One page per record, showing its proof image loaded from proofUri.
 */
public class ProofPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Expense> records;

    public ProofPagerAdapter(Context context, ArrayList<Expense> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // The list is kept as passed; after a change to it, the pager must be told with
        // notifyDataSetChanged.
        return records.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.proof_page, container, false);
        // Picasso loads the image asynchronously, so the page is added and shown before its image
        // arrives.
        Picasso.get().load(records.get(position).getProofUri()).into((ImageView) page.findViewById(R.id.proof_image));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
