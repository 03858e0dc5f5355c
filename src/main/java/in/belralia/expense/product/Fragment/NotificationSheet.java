/*
 * Bottom sheet where a user enters a notification title, content, optional link and image URL, and
 * sends them to a topic by starting SendFCMNotificationService with a JSON payload. onCreateView
 * inflates the sheet, onActivityCreated binds the four inputs and the send button, and onClick
 * validates the inputs, builds the payload and dismisses the sheet once the service has been
 * started.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Service.SendFCMNotificationService;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.AppConstants;

import org.json.JSONObject;


public class NotificationSheet extends BottomSheetDialogFragment implements View.OnClickListener
{
    private EditText titleInput;

    private EditText contentInput;

    private EditText linkInput;

    private EditText imageUrlInput;

    /**
     * Returns a new sheet with no arguments set.
     */
    public static NotificationSheet newInstance(DashboardActivity activity)
    {
        return new NotificationSheet();
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // requireView succeeds here because onCreateView has already returned the sheet's view.
        titleInput = (EditText) requireView().findViewById(R.id.notificationTitle);
        contentInput = (EditText) requireView().findViewById(R.id.notificationContent);
        linkInput = (EditText) requireView().findViewById(R.id.notificationLink);
        imageUrlInput = (EditText) requireView().findViewById(R.id.notificationImageUrl);

        Button notiSendBtn = (Button) requireView().findViewById(R.id.sendNotificationButton);
        notiSendBtn.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.sendNotificationButton) {
            String title = this.titleInput.getText().toString().trim();
            String content = this.contentInput.getText().toString().trim();
            String link = this.linkInput.getText().toString().trim();
            String imageUrl = this.imageUrlInput.getText().toString().trim();
            // Title and content are required; an empty link or image URL is still sent, as an
            // empty string.
            if (!title.isEmpty() && !content.isEmpty()) {
                if (CommonMethod.isNetworkAvailable(this.getActivity())) {
                    try {
                        // The inputs go under a data object and the topic path under to; the whole
                        // payload reaches the service as one JSON string extra named message.
                        JSONObject data = new JSONObject();
                        data.put("title", "Extra");
                        data.put("notificationTitle", title);
                        data.put("notificationContent", content);
                        data.put("notificationLink", link);
                        data.put("notificationImageUrl", imageUrl);
                        JSONObject payload = new JSONObject();
                        payload.put("data", data);
                        payload.put("to", "/topics/" + AppConstants.TOPIC);
                        Intent intent = new Intent(this.getActivity(), SendFCMNotificationService.class);
                        intent.putExtra("message", payload.toString());
                        this.getActivity().startService(intent);
                        // The sheet closes only after the start call returns; if building the JSON
                        // or starting the service throws, it stays open and the error message is
                        // shown in a toast.
                        this.dismiss();
                    } catch(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    CommonMethod.showNoInternetMessage(this.getActivity());
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.requiredFieldsMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false so the dialog attaches the view itself, while container still
        // supplies the layout parameters.
        return inflater.inflate(R.layout.notification_sheet, container, false);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }
}
