/*
 * Checks that the manifest's Application class is the one running and that its static context is
 * that instance. It then starts the manifest's launcher activity and finds the intro on its first
 * page, showing the first title.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.belralia.expense.product.Activity.OnBoardingActivity;
import in.belralia.expense.product.Application.DailyIncomeExpenseManagerApplication;

/** The start, as Android does it: the manifest's Application, then its launcher activity. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheIntroThroughTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(DailyIncomeExpenseManagerApplication.class, app.getClass());
        // getAppContext must return the running Application instance.
        assertSame(app, DailyIncomeExpenseManagerApplication.getAppContext());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is resolved from the launch intent, so this fails if the manifest names
        // another launcher.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertSame(OnBoardingActivity.class, launcher.getClass());
        ViewPager pager = launcher.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The first child of the pager is read as page 0, whose title must be onboarding_title_1.
        TextView title = pager.getChildAt(0).findViewById(R.id.onboarding_title);
        assertEquals(app.getString(R.string.onboarding_title_1), title.getText().toString());
    }
}
