/*
 * Collects a contact message from four text fields and posts it as a form to a configured contact
 * endpoint. A tap on send records the click, then validateContent checks every field and, only if
 * all pass, sendContent swaps the form for a progress indicator and enqueues an asynchronous HTTP
 * call. The network callbacks run off the main thread and hop back with runOnUiThread to restore
 * the form and show a success or failure dialog; success also clears the fields. The views are
 * bound in onCreate and must be bound before any other method touches them.
 */
package ch.ktf.ktf17.activities.info;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.utils.AppContext;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactActivity extends BaseActionbarActivity {

    /**
     * These fields stay non-private because the view binder in this package assigns them directly.
     */
    @Bind(R.id.contactFirstName) EditText firstName;
    @Bind(R.id.contactLastName) EditText lastName;
    @Bind(R.id.contactMail) EditText mail;
    @Bind(R.id.contactMessage) EditText message;
    @Bind(R.id.contactLoadIndicator) ProgressBar loadIndicator;
    @Bind(R.id.contactScrollView) ScrollView scrollView;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_contact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
    }

    @OnClick (R.id.contactSend)
    public void onSendClick() {
        // The click is tracked before validation, so a tap on an invalid form is counted as well.
        trackClickEvent(getString(R.string.info_contact_sent));
        if(validateContent()) {
            sendContent();
        }
    }

    private boolean validateContent() {
        // Failures accumulate over all fields instead of returning at the first one, so every
        // empty or malformed field gets its own error marker in one pass.
        boolean formValid = true;
        List<EditText> inputList = new ArrayList<EditText>();
        inputList.add(firstName);
        inputList.add(lastName);
        inputList.add(mail);
        inputList.add(message);
        for (EditText input : inputList) {
            if(TextUtils.isEmpty(input.getText().toString())) {
                input.setError(getString(R.string.contact_error_required));
                formValid = false;
            } else if(input.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                // The e-mail pattern only runs on non-empty fields whose input type equals exactly
                // text plus the e-mail-address variation; an empty e-mail field gets only the
                // required error, and a field carrying extra input-type flags skips the pattern
                // check.
                if (!Patterns.EMAIL_ADDRESS.matcher(input.getText().toString()).matches()) {
                    input.setError(getString(R.string.contact_error_email_invalid));
                    formValid = false;
                }
            }
        }
        return formValid;
    }

    private void sendContent() {
        // Hiding the form while the request runs keeps the user from editing or sending again
        // until a callback restores it.
        loadIndicator.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        // getCurrentFocus is null when no view holds focus, in which case there is no keyboard to
        // dismiss.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Field values are read at call time, so a retry from the failure dialog sends whatever
        // the fields hold then. The lang value is the language name in the default locale, e.g.
        // Deutsch on a device set to German.
        RequestBody formBody = new FormEncodingBuilder()
                .add("firstname", firstName.getText().toString())
                .add("lastname", lastName.getText().toString())
                .add("email", mail.getText().toString())
                .add("message", message.getText().toString())
                .add("platform", "Android")
                .add("lang", Locale.getDefault().getDisplayLanguage())
                .build();

        // The target url comes from the configuration held by the application object, and the
        // Authorization header value from a string resource.
        AppContext applicationContext = (AppContext) getApplicationContext();
        Request req = new Request.Builder()
                .url(applicationContext.getConfiguration().getContactUrl())
                .header("Authorization", getString(R.string.config_api_key))
                .post(formBody)
                .build();

        // The call is enqueued, so sendContent returns at once and the outcome arrives only
        // through the callback below.
        OkHttpClient client = new OkHttpClient();
        client.newCall(req).enqueue(new Callback() {
            // Runs on the client's worker thread for network errors and, through onResponse, for
            // non-success status codes.
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                // View and dialog work has to move to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadIndicator.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
                        builder.setMessage(getString(R.string.contact_submit_failed));
                        builder.setPositiveButton(getString(R.string.contact_btn_ok), null);
                        // Retry re-enters sendContent, which hides the form again and posts a
                        // fresh request with the fields' current text, since a failure does not
                        // clear them.
                        builder.setNegativeButton(getString(R.string.contact_submit_retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sendContent();
                            }
                        });
                        // A screen the user has left shows no dialog.
                        if (!isFinishing()) {
                            builder.show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A status outside the 2xx range becomes an IOException handed to onFailure, so
                // the user sees the same failure dialog with its retry button.
                if (!response.isSuccessful()) {
                    onFailure(response.request(), new IOException("Unexpected code " + response));
                    return;
                }

                // The success event is tracked on the worker thread before switching to the main
                // thread.
                trackClickEvent(getString(R.string.google_analytics_contact_message));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fields are cleared only after a successful send; a failed attempt leaves
                        // the text in place for a retry.
                        clearForm();
                        loadIndicator.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
                        builder.setMessage(getString(R.string.contact_submit_success));
                        builder.setPositiveButton(getString(R.string.contact_btn_ok), null);
                        // A screen the user has left shows no dialog.
                        if (!isFinishing()) {
                            builder.show();
                        }
                    }
                });
            }
        });
    }

    private void clearForm() {
        // Passing null leaves each field empty.
        firstName.setText(null);
        lastName.setText(null);
        mail.setText(null);
        message.setText(null);
    }
}
