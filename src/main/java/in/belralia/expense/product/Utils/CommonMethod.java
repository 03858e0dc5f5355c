package in.belralia.expense.product.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.R;

/**
 * Helpers shared by the screens: stored bank list, amount formats, network check and the common
 * dialogs. Amounts use Locale.US symbols, since the callers strip "," and parse the text back.
 */
public class CommonMethod {
    private static ProgressDialog progressDialog;

    /**
     * A fresh list read from KEY_BANK_NAME_LIST on every call; empty when nothing is stored.
     */
    public static ArrayList<BankModel> getBankList() {
        String json = PreferenceHelper.getString("KEY_BANK_NAME_LIST", "");
        ArrayList<BankModel> banks = null;
        if (!json.isEmpty()) {
            banks = new Gson().fromJson(json, new TypeToken<ArrayList<BankModel>>() {
            }.getType());
        }
        return banks == null ? new ArrayList<BankModel>() : banks;
    }

    /**
     * Grouping and two decimals, e.g. 1234.5 gives "1,234.50". What rounds to zero shows "0.00",
     * never "-0.00".
     */
    public static String formatAmount(double amount) {
        String text = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
        return text.equals("-0.00") ? "0.00" : text;
    }

    /**
     * Adds grouping to the whole part of typed text and keeps what follows the point as typed,
     * so "1234.5" gives "1,234.5" and "0." stays "0.". Throws on text that is not a number.
     */
    public static String formatAmountInput(String value) {
        if (value.isEmpty()) {
            return value;
        }
        int point = value.indexOf('.');
        String whole = point == -1 ? value : value.substring(0, point);
        String decimals = point == -1 ? "" : value.substring(point);
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US))
                .format(new BigInteger(whole)) + decimals;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * One progress dialog for the whole app; a new call replaces the one showing.
     */
    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressMessage));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showNoInternetMessage(Context context) {
        Toast.makeText(context, context.getString(R.string.noInternetMessage), Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with a single button that closes it.
     */
    public static void showAlertDialog(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Entries ordered by value: smallest first when ascending, else largest first.
     */
    public static LinkedHashMap<String, Double> sortMap(Map<String, Double> map, final boolean ascending) {
        List<Map.Entry<String, Double>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> first, Map.Entry<String, Double> second) {
                return ascending ? first.getValue().compareTo(second.getValue())
                        : second.getValue().compareTo(first.getValue());
            }
        });
        LinkedHashMap<String, Double> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Double> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * The colour a theme attribute resolves to in the context's theme.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Lets another app show the file, picked by the file's type.
     */
    public static void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content:// URI from the manifest's FileProvider, readable by the app that opens it.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.openFileWith)));
    }

    /**
     * Shows the image in a dialog.
     */
    public static void previewImage(Context context, File file) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        new AlertDialog.Builder(context)
                .setView(imageView)
                .setPositiveButton(context.getString(R.string.closePreview), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
