package in.belralia.expense.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.PicassoProvider;

import in.belralia.expense.product.Utils.AppConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the app's tests. Robolectric keeps static state between the tests of one run, so each
 * test starts here with an empty database, nobody signed in, no stored files and no settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static boolean picassoReady;

    @Before
    public void resetStandIns() throws Exception {
        db().removeValue();
        field(FirebaseAuth.class, "currentUser").set(FirebaseAuth.getInstance(), null);
        storageFiles().clear();
        AppConstants.themeColor = -1;
        AppConstants.themeStyle = R.style.AppTheme;
        // PreferenceHelper's file
        RuntimeEnvironment.getApplication().getSharedPreferences("expense_manager_preferences",
                Context.MODE_PRIVATE).edit().clear().commit();
        // Picasso.get() needs the context its provider is given; Robolectric creates no providers
        if (!picassoReady) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picassoReady = true;
        }
        idle();
    }

    /** Runs what is posted to the main looper, where the stand-ins answer. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the FirebaseAuth stand-in and returns the uid. */
    protected static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "password");
        idle();
        return FirebaseAuth.getInstance().getUid();
    }

    protected static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Reads a node once, as the app does. */
    protected static DataSnapshot read(DatabaseReference ref) {
        DataSnapshot[] result = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    /** The FirebaseStorage stand-in's files by path (the app only deletes, so tests put them here). */
    @SuppressWarnings("unchecked")
    protected static Map<String, byte[]> storageFiles() throws Exception {
        return (Map<String, byte[]>) field(FirebaseStorage.class, "files").get(FirebaseStorage.getInstance());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
