/*
 * Shows a five-page intro in a ViewPager with a row of bullet dots, then sends the user on to the
 * next screen. onCreate skips straight to completeOnboarding when the shown flag is already
 * stored; otherwise it builds the pager from the parallel image, title and description arrays.
 * Page changes, from swipes or from the Next button, go through pageChangeListener, which recolors
 * the dots. On the last page it also switches the Next label to the get-started text and hides
 * Skip. Skip, Next past the last page and the stored flag all end in completeOnboarding, which
 * records the flag and starts the next screen.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;

import in.belralia.expense.product.Utils.PreferenceHelper;


import adapter.OnboardingPagerAdapter;

public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its length sets the page count used by the last-page check and the Next bound; the title and
     * description arrays are indexed in step with it.
     */
    public int[] pageImages = {R.drawable.onboarding_1, R.drawable.onboarding_2, R.drawable.onboarding_3, R.drawable.onboarding_4, R.drawable.onboarding_5};

    OnboardingPagerAdapter pagerAdapter;
    private TextView dotViews[];
    private int pageTitles[] = new int[]{R.string.onboarding_title_1, R.string.onboarding_title_2, R.string.onboarding_title_3, R.string.onboarding_title_4, R.string.onboarding_title_5};
    private int pageDescriptions[] = new int[]{R.string.onboarding_description_1, R.string.onboarding_description_2, R.string.onboarding_description_3, R.string.onboarding_description_4, R.string.onboarding_description_5};

    RelativeLayout rootLayout;
    ViewPager viewPager;
    LinearLayout dotsLayout;
    Button skipButton;
    Button nextButton;
    RelativeLayout buttonLayout;

    //    Swipe listener
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            if (position == pageImages.length - 1) {
                nextButton.setText(getString(R.string.get_started));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown once: on later starts the intro goes straight on to the next screen.
        if (PreferenceHelper.getBoolean("KEY_IS_ONBOARDING_SCREEN_SHOWN")) {
            completeOnboarding();
            return;
        }

        setContentView(R.layout.activity_onboarding);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
        skipButton = (Button) findViewById(R.id.skip_button);
        nextButton = (Button) findViewById(R.id.next_button);
        buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);

        pagerAdapter = new OnboardingPagerAdapter(this, pageImages, pageTitles, pageDescriptions);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        updateDots(0);

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Discards and recreates all five dot views on every call, then colors only the one at
     * currentPage as active, so currentPage must lie in 0–4.
     */
    private void updateDots(int currentPage) {
        dotViews = new TextView[5];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(getResources().getColor(R.color.dot_inactive));
            dotsLayout.addView(dotViews[i]);
        }
        if (dotViews.length > 0) {
            dotViews[currentPage].setTextColor(getResources().getColor(R.color.dot_active));
        }
    }

    private void completeOnboarding() {
        PreferenceHelper.putBoolean("KEY_IS_ONBOARDING_SCREEN_SHOWN", true);
        // Signed-out users go to authentication; signed-in users go to MoreActivity until the
        // welcome flag is stored, and to the dashboard after that.
        Intent intent = FirebaseAuth.getInstance().getCurrentUser() == null ? new Intent(OnBoardingActivity.this, FirebaseAuthenticationActivity.class) : !PreferenceHelper.getBoolean("KEY_IS_WELCOME_SCREEN_SHOWN") ? new Intent(OnBoardingActivity.this, MoreActivity.class) : new Intent(OnBoardingActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Adds the offset to the pager's current page without any bound check; callers compare the
     * result against the page count.
     */
    private int getRelativePage(int offset) {
        int position = viewPager.getCurrentItem();
        return position + offset;
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment back-stack entry if there is one; otherwise closes the intro without
        // storing the shown flag, so the intro appears again on the next start.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
        else finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_button:
                // Example: on page 4 of 0–4 this gives 5, which is not below 5, so onboarding
                // completes instead of paging.
                int pageNumber = getRelativePage(1);  // 1 = next
                if (pageNumber < pageImages.length) {
                    viewPager.setCurrentItem(pageNumber);
                } else {
                    completeOnboarding();
                }
                break;
            case R.id.skip_button:
                completeOnboarding();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
