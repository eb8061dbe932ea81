/*
 * Runs phone-number registration in two steps. In step one the user picks a prefix, enters a
 * number and sends a RegisterBySmsRequest; its success callback switches the form to a waiting
 * state, starts a countdown, stores registration step 2 and may submit a received code at once. In
 * step two the user types a four-character code, which requestActivation sends as an
 * ActivationRequest. Callbacks in the same package read progressDialog, termsText, activationInput
 * and enableButtons. onStart restores the waiting form when step 2 is stored, and onStop cancels
 * all three request tags.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PrefixesActivity;
import com.zaldebex.activities.WebViewActivity;
import com.zaldebex.activities.WelcomeActivity;
import com.zaldebex.services.CountdownService;

import java.text.MessageFormat;
import java.util.Locale;

public final class RegisterFragment
        extends BaseFragment
        implements View.OnClickListener {

    /**
     * This field is public so RegistrationSuccessCallback can fill in a code it received.
     */
    public EditText activationInput;
    Resources resources;
    TextView termsText;
    /**
     * The callbacks dismiss this dialog, and each showProgressDialog call replaces it.
     */
    ProgressDialog progressDialog;
    private Button registerButton;
    private Button activationButton;
    private LinearLayout telephoneLayout;
    private LinearLayout activationLayout;
    private TextView prefixText;
    private TextView cancelValidationButton;
    private EditText telephoneInput;
    /**
     * Holds the country data for the chosen prefix, used to validate and format the number and to
     * give an example. It is set in onCreateView and replaced when PrefixesActivity returns a
     * region.
     */
    private Profile prefixInfo;
    /**
     * Both listeners are attached in startCountdown under the key RegisterFormStepFragment.
     */
    private WaitingTextListener waitingTextListener =
            new WaitingTextListener2(this);
    private AutoActivationListener autoActivationListener =
            new AutoActivationListener2(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resources are cached because RegistrationErrorCallback reads fragment.resources.
        resources = getResources();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register_form, null);

        telephoneLayout =
                (LinearLayout) view.findViewById(R.id.register_telephone_layout);
        activationLayout =
                (LinearLayout) view.findViewById(R.id.register_activation_layout);

        registerButton = (Button) view.findViewById(R.id.register_register_button);
        activationButton = (Button) view.findViewById(R.id.register_activation_button);

        TextView helpText = (TextView) view.findViewById(R.id.register_help_text);
        cancelValidationButton = (TextView) view.findViewById(R.id.cancel_validation_button);
        prefixText = (TextView) view.findViewById(R.id.register_prefix_input);
        telephoneInput = (EditText) view.findViewById(R.id.register_telephone_input);

        activationInput = (EditText) view.findViewById(R.id.register_activation_input);

        termsText = (TextView) view.findViewById(R.id.register_terms_text);

        registerButton.setOnClickListener(this);
        activationButton.setOnClickListener(this);
        cancelValidationButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        helpText.setOnClickListener(this);

        prefixText.setOnClickListener(this);
        // The current prefix sets both the shown code and the stored region before the user
        // changes anything.
        prefixInfo = PrefixesManager.getInstance(activity).getCurrentPrefix(activity);
        setPrefix(prefixInfo.type, prefixInfo.id);

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Step 2 means an SMS registration already succeeded, so returning to the screen goes
        // straight to the waiting form and attaches the countdown listeners again.
        if (PreferenceStore.getRegistrationStep(activity) == 2) {
            showWaitingState(PreferenceStore.getTelephone(activity));
            startCountdown();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Cancelled requests reach no callback, because the dispatcher finishes them without
        // delivery. So the buttons are re-enabled and the progress dialog is dismissed here, or
        // they could stay unclickable.
        RequestManager requestManager = RequestManager.getInstance(activity);
        requestManager.cancelAll("RegistrationRequest");
        requestManager.cancelAll("ActivationRequest");
        requestManager.cancelAll("CallRequest");

        enableButtons();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.register_terms_text:
                GuestActions.openTerms(activity);
                break;
            case R.id.register_prefix_input:
                Intent prefixIntent = new Intent(activity, PrefixesActivity.class);
                startActivityForResult(prefixIntent, 0);
                break;
            case R.id.register_register_button:
                // The buttons are locked at once so a second tap cannot queue a duplicate request.
                // Each path below unlocks them, either directly or through a request callback.
                disableButtons();

                try {
                    String telephone =
                            StringUtils.clean(
                                    telephoneInput.getText().toString());

                    // The number passes if PhoneFormatter treats it as a placeholder, or if it is
                    // a valid mobile under the current prefix.
                    boolean isCorrect = PhoneFormatter.isPlaceholderNumber(telephone)
                            || PhoneFormatter.isValidMobile(prefixInfo, telephone);

                    if (!isCorrect) {
                        // The error text is filled through MessageFormat with an example mobile
                        // for the current prefix's id.
                        Toast.makeText(activity,
                                MessageFormat.format(
                                        resources.getString(R.string.registration_incorrect_number),
                                        PhoneFormatter.getExampleMobile(prefixInfo.id)), Toast.LENGTH_LONG)
                                .show();

                        enableButtons();
                    } else {
                        // The formatted number is stored, sent, and handed to the success callback
                        // for the waiting text.
                        String cleanTelephone = PhoneFormatter.formatPhoneNumber(prefixInfo, telephone);
                        PreferenceStore.setTelephone(activity, cleanTelephone);

                        RequestManager requestManager = RequestManager.getInstance(activity);
                        // Any earlier registration under this tag is cancelled before the new one
                        // is queued.
                        requestManager.cancelAll("RegistrationRequest");

                        RegisterBySmsRequest registerRequest =
                                new RegisterBySmsRequest(activity,
                                        cleanTelephone,
                                        new RegistrationSuccessCallback(
                                                this,
                                                cleanTelephone),
                                        new RegistrationErrorCallback(this));

                        requestManager.addToRequestQueue(registerRequest, "RegistrationRequest");

                        // Start reading the phonebook unless a read is already running
                        ContactsManager contactsManager = ContactsManager.getInstance(activity);
                        if (contactsManager.phonebookLoader == null
                                || contactsManager.phonebookLoader.getStatus() == AsyncTask.Status.FINISHED) {
                            contactsManager.phonebookLoader =
                                    new PhonebookLoader(contactsManager, contactsManager.context);
                            // On Honeycomb and later, execute() runs tasks one at a time on a
                            // shared serial executor, so the thread pool lets the phonebook read
                            // run alongside other tasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                contactsManager.phonebookLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                contactsManager.phonebookLoader.execute();
                            }
                        }

                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // This hides the soft keyboard opened by the telephone field.
                        imm.hideSoftInputFromWindow(telephoneInput.getWindowToken(), 0);

                        // The dialog cannot be cancelled, so it stays until a callback or onStop
                        // dismisses it.
                        showProgressDialog(R.string.register_registration_dialog_content);
                    }
                } catch (Exception e) {
                    // Any exception is logged and the buttons are unlocked, so the form is not
                    // left locked.
                    AppLog.error("RegisterFormStepFragment", e.getMessage());
                    enableButtons();
                }
                break;
            case R.id.register_activation_button:
                disableButtons();

                String telephone = StringUtils.clean(
                        activationInput.getText().toString());

                // Only a code of exactly four characters after cleaning is sent. For example,
                // "1234" is submitted, while "12345" or an empty field shows the token error.
                if (!TextUtils.isEmpty(telephone) && telephone.length() == 4) {
                    requestActivation(telephone);
                } else {
                    Toast.makeText(activity,
                            R.string.activation_token_error, Toast.LENGTH_SHORT).show();
                    enableButtons();
                }
                break;
            case R.id.cancel_validation_button:
                // Cancelling returns the user to step 1. The countdown stops, the step is reset so
                // onStart will not show the waiting form, and the welcome screen replaces this
                // activity.
                CountdownServiceManager.getInstance(activity).stopCountdown();
                PreferenceStore.setRegistrationStep(activity, 1);

                Intent welcomeIntent = new Intent(activity, WelcomeActivity.class);
                startActivity(welcomeIntent);

                activity.finish();
                break;
            case R.id.register_help_text:
                Intent helpIntent = new Intent(activity, WebViewActivity.class);
                // The help page is chosen by the default locale string, for example en_US, which
                // is passed as the lg value.
                helpIntent.putExtra("url",
                        MessageFormat.format("http://app.example/help?lg={0}",
                                Locale.getDefault().toString()));
                helpIntent.putExtra("title", activity.getString(R.string.preference_FAQ));
                activity.startActivity(helpIntent);
                break;
        }
    }

    /**
     * Only the register and activation buttons are locked; the cancel, terms, help and prefix
     * views stay clickable.
     */
    private void disableButtons() {
        registerButton.setClickable(false);
        activationButton.setClickable(false);
    }

    /**
     * This is package-private so the request callbacks can unlock the form when they finish.
     */
    final void enableButtons() {
        registerButton.setClickable(true);
        activationButton.setClickable(true);
    }

    /**
     * Each call creates a new dialog, and the field then refers only to the newest one.
     */
    private void showProgressDialog(int contentId) {
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(contentId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * This is package-private so RegistrationSuccessCallback can submit a code it received. The
     * value passed in is the four-character code.
     */
    void requestActivation(String telephone) {
        showProgressDialog(R.string.register_activation_dialog_content);

        RequestManager requestManager = RequestManager.getInstance(activity);
        requestManager.cancelAll("ActivationRequest");
        ActivationRequest activationRequest =
                new ActivationRequest(activity, telephone,
                        new ActivationSuccessCallback(this),
                        new ActivationErrorCallback(this));

        requestManager.addToRequestQueue(activationRequest, "ActivationRequest");
    }

    /**
     * Switches the form from number entry to code entry. It hides the telephone, terms and
     * explanation views and shows the activation fields, the cancel button and the three waiting
     * texts, filling the first with the phone number through MessageFormat.
     */
    final void showWaitingState(String phoneNumber) {
        telephoneLayout.clearAnimation();
        telephoneLayout.setVisibility(View.GONE);
        termsText.setVisibility(View.GONE);
        view.findViewById(R.id.register_phone_explanation).setVisibility(View.GONE);

        activationLayout.setVisibility(View.VISIBLE);
        cancelValidationButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.activation_links_wrapper)
                .setVisibility(View.VISIBLE);

        TextView waitingText =
                (TextView) view.findViewById(R.id.register_waiting_text);
        waitingText.setText(MessageFormat.format(getString(R.string.register_waiting_sms),
                phoneNumber));
        waitingText.setVisibility(View.VISIBLE);
        view.findViewById(R.id.register_waiting_text2)
                .setVisibility(View.VISIBLE);
        view.findViewById(R.id.register_waiting_text3)
                .setVisibility(View.VISIBLE);
    }

    public final void startCountdown() {
        CountdownServiceManager countdownServiceManager =
                CountdownServiceManager.getInstance(activity);

        // The listeners are attached on every call, even while the countdown already runs, so a
        // fragment coming back through onStart still gets updates.
        countdownServiceManager.countdownListeners.put(
                "RegisterFormStepFragment", waitingTextListener);
        countdownServiceManager.updateListeners.put(
                "RegisterFormStepFragment", autoActivationListener);

        // Register the receivers and start the service only once
        if (!countdownServiceManager.running) {
            try {
                // running is set only after the service starts, so the receivers are registered
                // once. If registration or startService throws, the flag stays false and the next
                // call tries again.
                if (!countdownServiceManager.running) {
                    countdownServiceManager.countdownReceiver =
                            new CountdownReceiver(countdownServiceManager);
                    countdownServiceManager.updateReceiver =
                            new UpdateReceiver(countdownServiceManager);
                    // One receiver listens for the time-changed broadcast and the other for the
                    // time-finished broadcast.
                    countdownServiceManager.context.registerReceiver(
                            countdownServiceManager.countdownReceiver,
                            new IntentFilter("com.zaldebex.COUNTDOWN_TIME_CHANGED"));
                    countdownServiceManager.context.registerReceiver(
                            countdownServiceManager.updateReceiver,
                            new IntentFilter("com.zaldebex.COUNTDOWN_TIME_FINISHED"));
                    Intent countdownIntent =
                            new Intent(countdownServiceManager.context, CountdownService.class);
                    // The service is asked to count down 120 seconds.
                    countdownIntent.putExtra("seconds", 120);
                    countdownServiceManager.context.startService(countdownIntent);
                    countdownServiceManager.running = true;
                }
            } catch (Exception e) {
                AppLog.error("CountdownServiceManager", e.getMessage());
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the prefix picker, which was started with request code 0, changes
        // the prefix.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // When the prefix extra is missing, 34 is used.
                int newPrefixType = data.getIntExtra("prefix", 34);
                String newRegionId = data.getStringExtra("region");

                setPrefix(newPrefixType, newRegionId);

                // prefixInfo is looked up again by region, so the next validation uses the chosen
                // country.
                prefixInfo =
                        PrefixesManager.getInstance(activity)
                                .getPrefixByRegion(newRegionId);
            }
        }
    }

    private void setPrefix(int prefixType, String regionId) {
        // Shows the numeric prefix with a plus sign, so type 44 gives "+44", and stores the region
        // in preferences.
        prefixText.setText("+" + prefixType);
        PreferenceStore.setRegion(activity, regionId);
    }
}
