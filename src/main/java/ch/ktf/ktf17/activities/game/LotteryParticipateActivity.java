/*
 * Collects a first name, last name and mail address, checks them, and posts them as a form to the
 * contest URL held in the app configuration. onSendClick runs validateContent and then, only if
 * the agb checkbox is ticked, sendContent. sendContent swaps the form for a progress bar and sends
 * the request asynchronously. The callback moves back to the UI thread. A non-empty code in the
 * JSON reply is saved in shared preferences along with a participated flag, and
 * LotteryCodeActivity replaces this screen. A network error, a bad status or a missing code
 * restores the form and offers a retry dialog.
 */
package ch.ktf.ktf17.activities.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryParticipateActivity extends BaseActionbarActivity {

    /**
     * Keys written on success into the "ch.ktf.ktf17" preferences file. They are public so
     * anything reading that file can use the same names.
     */
    public static final String PARTICIPATED_LOTTERY_KEY = "participatedLottery";
    public static final String QR_CODE_KEY = "qrStringKey";

    /**
     * Filled by ButterKnife.bind in onCreate, and package-private so the binder can assign them.
     * The progress bar and the scroll view are shown one at a time: the spinner while a request is
     * in flight, the form otherwise.
     */
    @Bind(R.id.lotteryLoadIndicator) ProgressBar loadIndicator;
    @Bind(R.id.lotteryScrollView) ScrollView scrollView;

    @Bind(R.id.gameFirstName) EditText firstName;
    @Bind(R.id.gameLastName) EditText lastName;
    @Bind(R.id.gameMail) EditText mail;
    @Bind(R.id.gameAgb) CheckBox agb;

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_game_contact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_participate);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.gameParticipate)
    public void onSendClick() {
        // Validation runs first, so each empty or malformed field gets its error mark even when
        // the checkbox is also unticked. The checkbox hint toast appears only once all three
        // fields pass.
        if (validateContent()) {
            if (agb.isChecked()) {
                sendContent();
            } else {
                Toast.makeText(this, getString(R.string.game_lottery_agb_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Show the AGB-Activity
     * @param view
     */
    public void onAgbClick(View view) {
        // Public with a single View parameter, which is the form a layout onClick attribute needs
        // in order to call it.
        Intent intent = new Intent(this, AgbActivity.class);
        startActivity(intent);
    }

    /**
     * validate the displayed content
     *
     * @return true if content is valid, otherwise false
     */
    private boolean validateContent() {
        // The list fixes the order of the checks. The loop has no early exit, so every invalid
        // field is marked in one pass.
        List<EditText> inputList = new ArrayList<>();
        inputList.add(firstName);
        inputList.add(lastName);
        inputList.add(mail);

        boolean formValid = true;
        for (EditText input : inputList) {
            // Empty text fails whatever the input type. Non-empty text is also matched against the
            // platform email pattern, but only when the input type equals exactly TYPE_CLASS_TEXT
            // combined with TYPE_TEXT_VARIATION_EMAIL_ADDRESS. A field carrying an extra flag has
            // a different int value and skips this check.
            if (TextUtils.isEmpty(input.getText().toString())) {
                input.setError(getString(R.string.contact_error_required));
                formValid = false;
            } else if (input.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS))
                if (!Patterns.EMAIL_ADDRESS.matcher(input.getText().toString()).matches()) {
                    input.setError(getString(R.string.contact_error_email_invalid));
                    formValid = false;
                }
        }
        return formValid;
    }

    /**
     * Send the participation to the server
     * as a form encoded http request.
     */
    private void sendContent() {
        // Hides the form and shows the spinner. showErrorDialog reverses this; the success path
        // does not, because the activity finishes.
        loadIndicator.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        // getCurrentFocus returns null when no view has focus, and then there is no keyboard to
        // hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Build request body
        RequestBody body = new FormEncodingBuilder()
                .add("firstname", firstName.getText().toString())
                .add("lastname", lastName.getText().toString())
                .add("email", mail.getText().toString())
                .add("platform", "Android")
                .build();

        // Get contest url from config
        AppContext appContext = (AppContext) getApplicationContext();
        // The URL is read on every send, so a retry from the error dialog goes to whatever the
        // configuration holds at that moment. The request carries a string resource as its
        // Authorization header and the three fields plus a fixed platform value as a POST form.
        final String url = appContext.getConfiguration().getContestUrl();

        // Build request
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", getString(R.string.config_api_key))
                .post(body)
                .build();

        // Send participation
        OkHttpClient client = new OkHttpClient();
        // enqueue runs the call off the main thread and calls the callback there as well. That is
        // why every view change below is posted with runOnUiThread. A new client is created for
        // each send.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                // Reached for network errors and also, through onResponse, for any non-successful
                // status.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // isSuccessful holds for codes 200 to 299. Any other code is passed to onFailure,
                // so both failure paths end in the same dialog.
                if (!response.isSuccessful()) {
                    onFailure(response.request(), new IOException("Unexpected code " + response));
                    return;
                }
                // An empty string means there is no code. It stays empty when the body is not
                // valid JSON or has no "code" key, and the UI branch treats that as a failure. For
                // example, {"code":"ABC"} leads to the code screen, while {} leads to the error
                // dialog.
                String qrStringCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.has("code")) {
                        qrStringCode = jsonObject.getString("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final String qrCode = qrStringCode;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(qrCode.equals("")){
                            showErrorDialog();
                        } else {
                            clearForm();
                            // Save value in shared preferences, save qr code in preferences
                            SharedPreferences sharedPrefs = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
                            // The flag and the code go into one edit. apply writes them to disk
                            // asynchronously.
                            sharedPrefs.edit().putBoolean(PARTICIPATED_LOTTERY_KEY, true).putString(QR_CODE_KEY, qrCode).apply();
                            // Open success activity
                            Intent intent = new Intent(LotteryParticipateActivity.this, LotteryCodeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
                            // finish removes this screen, so Back from the code screen does not
                            // return to the filled form.
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Show error dialog for a failure in the http request
     */
    private void showErrorDialog() {
        // Brings the form back so the user can correct it or send again.
        loadIndicator.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.contact_submit_failed));
        builder.setPositiveButton(getString(R.string.contact_btn_ok), null);
        // Retry calls sendContent directly with the current field texts. It skips both validation
        // and the checkbox check.
        builder.setNegativeButton(getString(R.string.contact_submit_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendContent();
            }
        });

        // A screen the user has left shows no dialog.
        if (!isFinishing()) {
            builder.show();
        }
    }

    private void clearForm() {
        // Setting null empties each text field. The agb checkbox keeps its state.
        firstName.setText(null);
        lastName.setText(null);
        mail.setText(null);
    }



}
