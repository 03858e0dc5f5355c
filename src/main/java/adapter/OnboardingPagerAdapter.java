/*
 * Feeds a ViewPager intro pages built from three arrays of resource ids read at the same index.
 * The page count comes from images alone, so titles and descriptions need at least as many
 * entries, or instantiateItem throws ArrayIndexOutOfBoundsException.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import in.belralia.expense.product.R;

/**
 * One intro page per index: image i, title i and description i of the three parallel arrays.
 */
public class OnboardingPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] images;
    private final int[] titles;
    private final int[] descriptions;

    public OnboardingPagerAdapter(Context context, int[] images, int[] titles, int[] descriptions) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        // The arrays are kept as passed, so the count follows any later change to images.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so identity is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the addView below adds it to the container exactly once.
        View page = LayoutInflater.from(context).inflate(R.layout.onboarding_page, container, false);
        ((ImageView) page.findViewById(R.id.onboarding_image)).setImageResource(images[position]);
        ((TextView) page.findViewById(R.id.onboarding_title)).setText(titles[position]);
        ((TextView) page.findViewById(R.id.onboarding_description)).setText(descriptions[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same View that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
