/*
 * Builds and shows the access-code dialog as soon as it is constructed, passing the typed code to
 * the AccessManager it is given. Each AccessResult gets its own response: a toast, a separate
 * dialog explaining duplicate codes, or a UI refresh followed by closing the dialog. A second
 * button hands off to the activity's in-app purchase flow and closes the dialog. The manager is
 * supplied by the caller, and this class never closes it.
 */
package zenvadex.com.bombkit;

import android.app.Dialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ActivationDialogWrapper {
    public static final String TAG = ActivationDialogWrapper.class.getSimpleName();

    ConfigActivity mActivity;
    private AccessManager accessManager;
    private EditText codeEditText;

    /**
     * Constructing the wrapper is enough to show the dialog; no further call is needed.
     */
    public ActivationDialogWrapper(ConfigActivity activity, AccessManager manager) {
        accessManager = manager;
        mActivity = activity;

        final Dialog myDialog = new Dialog(mActivity);
        myDialog.setOwnerActivity(mActivity);
        myDialog.setContentView(R.layout.dialog_configuration);
        myDialog.setTitle("Enter Access Code");
        codeEditText = (EditText) myDialog.findViewById(R.id.txtCode);

        //purchased
        Button btnInAppPurchased = (Button) myDialog.findViewById(R.id.btnInAppPurchased);
        btnInAppPurchased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase flow is started before the dialog is dismissed, so the hand-off
                // happens even though the dialog closes right after.
                mActivity.showInAppPurchase();
                myDialog.dismiss();
            }
        });

        //activate
        Button btnActivate = (Button) myDialog.findViewById(R.id.btnActivate);
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString();
                // The field is cleared before the code is checked, so the user must retype after
                // every attempt, including failed ones.
                codeEditText.setText("");
                // Empty input is rejected here with a toast and never reaches the manager.
                if (code == null || code.length() == 0) {
                    Toast.makeText(mActivity, "Activation Code Required!", Toast.LENGTH_SHORT).show();
                } else {
                    AccessManager.AccessResult result = accessManager.enterCode(code);
                    // Every result is logged at error level, not only failures.
                    Log.e(TAG, result.name());
                    // enterCode returns a non-null result for any non-empty code, so the name()
                    // call above and this switch are reached with a real value.
                    switch (result) {
                        case RESULT_USED:
                            showUsedDialog();
                            break;
                        case RESULT_INVALID:
                            Toast.makeText(mActivity, "Activation Code Invalid!", Toast.LENGTH_SHORT).show();
                            break;
                        // Only success closes the entry dialog; every other result leaves it open
                        // for another try.
                        case RESULT_OK:
                            Toast.makeText(mActivity, "Activation Code Accepted!", Toast.LENGTH_SHORT).show();
                            // updateUI lets the activity show the new access state before the
                            // dialog goes away.
                            mActivity.updateUI();
                            myDialog.dismiss();
                            break;
                        case RESULT_ERROR:
                            Toast.makeText(mActivity, "Activation Error, Something went wrong, please use another key!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }


            }
        });

        myDialog.show();
    }

    /**
     * Opens a second dialog on top of the entry dialog, which stays open; the OK button dismisses
     * only this one.
     */
    private void showUsedDialog() {
        final Dialog myDialog = new Dialog(mActivity);
        myDialog.setOwnerActivity(mActivity);
        myDialog.setContentView(R.layout.dialog_codeused);
        myDialog.setTitle("Duplicate Access Code");
        TextView text = (TextView) myDialog.findViewById(R.id.lblText);
        // Html.fromHtml supplies the line breaks and the anchor. Linkify with ALL also turns plain
        // web addresses in the text into links, and LinkMovementMethod makes those links respond
        // to taps.
        text.setText(Html.fromHtml("Sorry, you may only use an Access Code one time. If you want to add time to your Configurations Subscription, please enter an Access Code that you have not used before. <br><br>" +
                "Go to <a href='www.shop.example/codes'>www.shop.example/codes</a> to get FREE Access Codes!</br>"));
        Linkify.addLinks(text, Linkify.ALL);
        text.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnOk = (Button) myDialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}
