/*
 * Runs mobile-number verification, by a code sent over SMS or by a missed call to a number the
 * server returns. The country list comes from the "countries" argument; onCreate puts a "Select"
 * placeholder at index 0, and view setup preselects a country from the network or locale, or
 * forces India in classroom and TALLENTEX activation modes. Each request goes through
 * AppController's Volley queue to an endpoint picked by that mode. Code-request replies reach
 * onResponse, which reveals the code panel and starts the resend countdown. Confirmation replies
 * reach verificationResponse, which navigates on success. sessionId, the selected country values
 * and the resend flags are shared across these calls.
 */
package series.test.online.com.onlinetestseries.signup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.ThirdPartyActivationFragment;
import series.test.online.com.onlinetestseries.adapter.CountryArrayAdapter;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.DrawShadowFrameLayout;
import series.test.online.com.onlinetestseries.utils.OTTextView;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The fragment is the Volley success listener only for code requests sent by sendOtpRequest. The
 * ring-number, missed-call and code-confirmation requests have their own anonymous success
 * listeners, but all four requests share onErrorResponse.
 */
public class MobileConfirmationFragment extends BaseMaterialFragment
        implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {

	/**
	 * Tags used when each of the four request kinds is added to the AppController queue.
	 */
	protected final String ID_MOBILE_CONFIRMATION = "mobile_confirmation";
	protected final String ID_GET_NUMBER = "get_number";
	protected final String ID_OTP_CONFIRMATION = "opt_confirmation";
	protected final String ID_RING_CONFIRMATION = "ring_confirmation";
	/**
	 * Filled from "session_id" by a successful ring-number response and sent back with every later
	 * request. It stays null if no ring number was fetched.
	 */
	private String sessionId = null;

	/** Spinner */
	private String mobileCode = "";
	/**
	 * Taken from the selected country's "mobile_number_length". It holds either one length such as
	 * "10" or a range such as "9-11", and it is empty for the placeholder entry.
	 */
	private String mobileLength;
	/**
	 * ISO country code of the selected country, compared case-insensitively. Only "in" turns on
	 * call verification.
	 */
	private String countryCodeValue;
	/**
	 * Parsed from the "countries" argument in onCreate and then replaced by a copy with the
	 * "Select" placeholder at index 0. Spinner positions therefore equal array indexes.
	 */
	private JSONArray mCountriesJson;

	/** Dialog box */
	private Dialog builder;
	ProgressDialog pDialog;
	private RelativeLayout rldialogMobile;
	private boolean isBuilderShowing;
	/** Sender OT */
	private String senderId;
	private String prefix;

	/** Variables */
	private boolean isUpdateMobileFromProfile;
	private boolean isFromActivationCode;

	private FragmentActivity mContext;
	/**
	 * Raw activation JSON from the "return_data" or "return_data_tallentex" argument. It is posted
	 * with every request and handed on to SignUpFragment.
	 */
	private String returnData;
	private boolean isClassRoomActivation;
	public static final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 101;
	private boolean isTattenexActivation;
	private CountDownTimer resendCountDownTimer;
	private long resendTimeout = (45000); // 45 seconds
	/**
	 * Set by the resend link and posted as a parameter. It is cleared by a successful code
	 * response or by any network error.
	 */
	boolean resend = false;
	/**
	 * True until the first successful code request. While it is false, the SMS button only reopens
	 * the code panel, and a new code needs the resend link or the change button.
	 */
	boolean isFirstTime = true;

	public MobileConfirmationFragment() {
		setTitle("Verify Mobile Number");
		setNavigationIcon(-1);
	}

	/**
	 * Each view lookup sits in a field initializer. Java runs these after super(baseView) returns,
	 * so getViewById already has the base view when they execute.
	 */
	public class MobileConfirmationFragmentViewHolder extends BaseFragmentViewHolder {

		protected EditText mobileNoEditText = (EditText) getViewById(R.id.mobileNoEditText),
				etMobileCode = (EditText) getViewById(R.id.et_mobile_code),
				otpEditText = (EditText) getViewById(R.id.otpEditText);
		protected DrawShadowFrameLayout toolbar;

		private TextInputLayout inputLayoutMobileNo = (TextInputLayout) getViewById(R.id.input_layout_mobile_no),
				inputLayoutMobileCode = (TextInputLayout) getViewById(R.id.input_layout_mobile_code),
				inputLayoutOTP = (TextInputLayout) getViewById(R.id.input_layout_otp);

		protected OTTextView btnChange = (OTTextView) getViewById(R.id.btn_change);


		private Spinner spnCountry = (Spinner) getViewById(R.id.spn_country);
		protected OTTextView oneRingNumberTv = (OTTextView) getViewById(R.id.oneRingNumberTv);
		protected OTTextView verfiyMsgTv = (OTTextView) getViewById(R.id.verify_msg);

		AppCompatButton otpConfirmationButton = (AppCompatButton) getViewById(R.id.otp_confirmation_btn), missedConfirmationBtn = (AppCompatButton) getViewById(R.id.missed_call_confirmation_btn);

		private TextView tvServiceAvailability = (OTTextView) getViewById(R.id.tv_service_availability_msg);
		AppCompatButton btnVerifyViaCall = (AppCompatButton) getViewById(R.id.btn_verify_via_call),
				btnVerifyViaSMS = (AppCompatButton) getViewById(R.id.btn_verify_via_otp);

		LinearLayout otpLayout = (LinearLayout) getViewById(R.id.otpLayout),
				missedCallLayout = (LinearLayout) getViewById(R.id.misscallLayout),
				OTPAndMissedCallLayout;
		RelativeLayout misscallPhoneNumberView = (RelativeLayout) getViewById(R.id.missed_call_layout);

		private TextView tvResend = (OTTextView) getViewById(R.id.tv_forgot_pwd_or_resend);
		LinearLayout llTimer = (LinearLayout) getViewById(R.id.ll_timer);
		private TextView tvNewResend = (TextView) getViewById(R.id.tv_resend);
		private TextView tvResendTimer = (TextView) getViewById(R.id.tv_resend_timer);
		protected OTTextView tvNotReceivedYet = (OTTextView) getViewById(R.id.tv_not_received_yet);

		public MobileConfirmationFragmentViewHolder(View baseView) {
			super(baseView);
		}
	}

	@Override
	protected boolean isShowOverFlowMenu() {
		return false;
	}

	@NonNull
	@Override
	public MobileConfirmationFragmentViewHolder getFragmentViewHolder() {
		// The change button is hidden in both activation modes, because there the number is filled
		// from activation data and the mobile field is disabled.
		MobileConfirmationFragmentViewHolder fragmentViewHolder = (MobileConfirmationFragmentViewHolder) super.getFragmentViewHolder();
		if (isClassRoomActivation || isTattenexActivation)
			fragmentViewHolder.btnChange.setVisibility(View.GONE);
		else
			fragmentViewHolder.btnChange.setVisibility(View.VISIBLE);
		return fragmentViewHolder;
	}

	@NonNull
	@Override
	public BaseFragmentViewHolder createFragmentViewHolder(View baseView) {

		return new MobileConfirmationFragmentViewHolder(baseView);
	}

	/**
	 * All setup below runs only when arguments exist. Listeners are bound first, then the
	 * activation data fills a masked, read-only number. Next the country is chosen, the spinner is
	 * selected, and the listener that keeps mobileCode, countryCodeValue and mobileLength in sync
	 * is attached.
	 */
	@Override
	public void onFragmentViewHolderCreated(@NonNull BaseFragmentViewHolder fragmentViewHolder,
	                                           Bundle savedInstance) {
		final MobileConfirmationFragmentViewHolder viewHolder = (MobileConfirmationFragmentViewHolder) fragmentViewHolder;
		viewHolder.btnChange.setOnClickListener(this);
		viewHolder.missedCallLayout.setOnClickListener(this);
		viewHolder.otpConfirmationButton.setOnClickListener(this);
		viewHolder.missedConfirmationBtn.setOnClickListener(this);
		viewHolder.btnVerifyViaCall.setOnClickListener(this);
		viewHolder.btnVerifyViaSMS.setOnClickListener(this);
		viewHolder.tvResend.setOnClickListener(this);
		viewHolder.misscallPhoneNumberView.setOnClickListener(this);
		// Both verification panels stay hidden until a server response reveals one of them.
		viewHolder.missedCallLayout.setVisibility(View.GONE);
		viewHolder.otpLayout.setVisibility(View.GONE);
		viewHolder.tvResend.setText("Resend Code");
		if (getArguments() != null) {
			try {
				if (getArguments().containsKey("return_data")) {
					returnData = getArguments().getString("return_data", "");
					// The flag is set before the JSON is parsed. If parsing throws, the fragment
					// still treats itself as a classroom activation.
					isClassRoomActivation = true;
					setNavigationIcon(0);
					setActivationData(viewHolder.mobileNoEditText, returnData);
					viewHolder.inputLayoutMobileNo.setHint("Classroom Mobile Number");
					// The masked "mobile" value overwrites the text set from the whole JSON string
					// just above.
					JSONObject jsonObject = new JSONObject(returnData);
					String mobile_no = jsonObject.optString("mobile");
					setActivationData(viewHolder.mobileNoEditText, mobile_no);
				} else if (getArguments().containsKey("return_data_tallentex")) {
					returnData = getArguments().getString("return_data_tallentex", "");
					setNavigationIcon(0);
					setSubTitle("Contact TALLENTEX support if not your Mobile");
					isTattenexActivation = true;
					viewHolder.inputLayoutMobileNo.setHint("TALLENTEX Mobile Number");
					JSONObject jsonObject = new JSONObject(returnData);
					// TALLENTEX data carries the number under "mobile_no", while classroom data
					// uses "mobile".
					String mobile_no = jsonObject.optString("mobile_no");
					setActivationData(viewHolder.mobileNoEditText, mobile_no);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isTattenexActivation || isClassRoomActivation) {
				// Activation numbers are treated as Indian, which also makes call verification
				// available.
				countryCodeValue = "IN";
				viewHolder.mobileNoEditText.setTextColor(getResources().getColor(R.color.c_non_edit_view));
			} else {
				try {
					// If mContext is null, countryCodeValue stays null. No country then matches,
					// and the placeholder stays selected.
					if (mContext != null) {
						TelephonyManager telMgr = (TelephonyManager) mContext
								.getSystemService(Context.TELEPHONY_SERVICE);
						// The network ISO is tried first, then the locale's country, and finally
						// "IN" if both are empty or the lookup throws.
						String iso = telMgr.getNetworkCountryIso();
						if (!TextUtils.isEmpty(iso)) {
							countryCodeValue = iso;
						} else {
							countryCodeValue = mContext.getResources().getConfiguration().locale.getCountry();
						}
						if (TextUtils.isEmpty(countryCodeValue)) {
							countryCodeValue = "IN";
						}
					}
				} catch (Exception E) {
					E.printStackTrace();
					countryCodeValue = "IN";
				}
			}

			if (mContext != null && mCountriesJson != null) {
				viewHolder.spnCountry
						.setAdapter(new CountryArrayAdapter(mContext, R.layout.item_country_mobile, mCountriesJson));
			}
			// Falls back to the first entry when no country matches
			int selection = 0;
			// mCountriesJson is null when the "countries" argument is absent or fails to parse,
			// because onCreate returns early in that case; this loop is then skipped.
			for (int i = 0; mCountriesJson != null && i < mCountriesJson.length(); i++) {
				try {
					if (mCountriesJson.getJSONObject(i).optString("country_code").equalsIgnoreCase(countryCodeValue)) {
						selection = i;
						mobileCode = mCountriesJson.getJSONObject(i).optString("mobile_code");
						mobileLength = mCountriesJson.getJSONObject(i).optString("mobile_number_length");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Setting the selection before attaching the listener means mobileCode and
			// mobileLength come from the loop above. An empty or unmatched list leaves them at
			// their earlier values.
			viewHolder.spnCountry.setSelection(selection);
			// Activation modes lock the country, keeping it on the forced India entry.
			if (isTattenexActivation || isClassRoomActivation)
				viewHolder.spnCountry.setEnabled(false);
			else
				viewHolder.spnCountry.setEnabled(true);

			viewHolder.spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Position 0 is the placeholder with empty codes, so choosing it empties
						// mobileCode. The button handlers then answer with "Please select
						// country".
						mobileCode = mCountriesJson.getJSONObject(position).optString("mobile_code");
						countryCodeValue = mCountriesJson.getJSONObject(position).optString("country_code");
						mobileLength = mCountriesJson.getJSONObject(position).optString("mobile_number_length");
						// Only real countries get a "+" prefix; for example, mobile_code "91"
						// shows as "+91".
						if (position == 0) {
							viewHolder.etMobileCode.setText(mobileCode);
						} else
							viewHolder.etMobileCode.setText("+" + mobileCode);

						// Call verification is styled active only for India. Other countries show
						// the service message when the call button is tapped.
						if (!TextUtils.isEmpty(countryCodeValue) && countryCodeValue.equalsIgnoreCase("in")) {
							viewHolder.btnVerifyViaCall.setBackgroundResource(R.color.btn_active);
							viewHolder.tvServiceAvailability.setVisibility(View.INVISIBLE);
						} else
							viewHolder.btnVerifyViaCall.setBackgroundResource(R.color.btn_inactive);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		// The base class is called after all fields and listeners are set.
		super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstance);
	}

	/**
	 * Nothing is restored here. Fields such as sessionId, resend and the timer are not written to
	 * the bundle.
	 */
	@Override
	protected void onRestoreInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstance) {

	}

	@Override
	public void onSaveInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

	}

	@Override
	public int getFragmentLayout() {

		return R.layout.material_mobile_confirmation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor needs API 21. mContext is already set, because onAttach runs before
		// onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mContext != null) {
				Window window = mContext.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.dark_theme));
			}
		}

		if (getArguments() != null) {
			// A missing, null or malformed "countries" value leaves mCountriesJson null.
			if (getArguments().containsKey("countries")) {
				try {
					if (getArguments().getString("countries") != null)
						mCountriesJson = new JSONArray(getArguments().getString("countries"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Returning here also skips the profile-update, classroom and activation-code flags below.
		// Without a country list those modes are not recorded in onCreate.
		if (mCountriesJson == null)
			return;

		// A new array is built with the placeholder first and every parsed country after it. For
		// example, two countries become three entries, with the countries at positions 1 and 2.
		JSONArray countryArray = new JSONArray();
		JSONObject countryObject = new JSONObject();
		try {
			countryObject.put("country", "Select");
			countryObject.put("country_code", "");
			countryObject.put("mobile_code", "");
			countryObject.put("mobile_number_length", "");
			countryArray.put(countryObject);
			for (int i = 0; i < mCountriesJson.length(); i++) {
				countryArray.put(mCountriesJson.get(i));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCountriesJson = countryArray;

		if (getArguments() != null) {
			if (getArguments().containsKey(Constants.KEY_UPDATE_MOBILE)) {
				// Profile-update mode makes a successful confirmation simply pop back to the
				// previous screen.
				isUpdateMobileFromProfile = getArguments().getBoolean(Constants.KEY_UPDATE_MOBILE, false);
				setTitle("Mobile Updation and Verification");
				setNavigationIcon(0);
			}

			if (getArguments().containsKey("return_data")) {
				returnData = getArguments().getString("return_data", "");
				isClassRoomActivation = true;
			}

			if (getArguments().containsKey("from_activation_code")) {
				// Decides whether a successful normal verification opens
				// ThirdPartyActivationFragment or DashboardFragment.
				isFromActivationCode = getArguments().getBoolean("from_activation_code", false);
			}

		}
	}

	/**
	 * Replaces each of the first six characters with 'X' and disables the field; for example,
	 * "9876543210" becomes "XXXXXX3210". Strings shorter than six characters are fully masked. A
	 * null string throws inside the try and leaves the field unchanged.
	 */
	private void setActivationData(EditText mobileNoEditText, String string) {
		try {
			char[] mobileMaskChars = string.toCharArray();
			for (int i = 0; i < string.length(); i++) {
				if (i < 6)
					mobileMaskChars[i] = 'X';
			}
			String maskMobile = new String(mobileMaskChars);
			mobileNoEditText.setText(maskMobile);
			mobileNoEditText.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onClick(View v) {
		MobileConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
		switch (v.getId()) {
			case R.id.btn_verify_via_call:
				// In India, the call button validates the number and fetches a ring number. For
				// other countries it asks for a country if none is chosen, and otherwise only
				// shows the service-availability message.
				if (!TextUtils.isEmpty(countryCodeValue) && countryCodeValue.equalsIgnoreCase("in")) {
					viewHolder.tvServiceAvailability.setVisibility(View.INVISIBLE);
					if (validateMobileNo()) {
						if (mContext != null)
							CommonUtils.hideKeypad(mContext, viewHolder.mobileNoEditText);
						getOneRingNumberRequest();
					}
				} else {
					if (TextUtils.isEmpty(mobileCode)) {
						if (mContext != null) {
							Toast mySuccessToast = Toast.makeText(mContext, "Please select country", Toast.LENGTH_LONG);
							mySuccessToast.setGravity(Gravity.CENTER, 0, 0);
							mySuccessToast.show();
						}
						break;
					}
					viewHolder.tvServiceAvailability.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.btn_verify_via_otp:

				// A code is requested only on the first attempt, with no countdown running.
				// Otherwise a valid number just switches back to the code panel without sending
				// anything, which is how the user returns from the missed-call panel.
				if (validateMobileNo() && resendCountDownTimer == null && isFirstTime) {
					CommonUtils.hideKeypad(mContext, viewHolder.mobileNoEditText);

					if (TextUtils.isEmpty(mobileCode)) {
						if (mContext != null) {
							Toast mySuccessToast = Toast.makeText(mContext, "Please select country", Toast.LENGTH_LONG);
							mySuccessToast.setGravity(Gravity.CENTER, 0, 0);
							mySuccessToast.show();
						}
						break;
					}
					sendOtpRequest();
				} else if (validateMobileNo()) {
					MobileConfirmationFragmentViewHolder holder = getFragmentViewHolder();
					holder.otpLayout.setVisibility(View.VISIBLE);
					holder.missedCallLayout.setVisibility(View.GONE);
					holder.btnVerifyViaSMS.setVisibility(View.GONE);
					holder.btnVerifyViaCall.setVisibility(View.VISIBLE);
					holder.mobileNoEditText.setEnabled(false);
					holder.mobileNoEditText.setTextColor(getResources().getColor(R.color.c_non_edit_view));
					holder.btnChange.setEnabled(true);
					holder.btnChange.setTextColor(getResources().getColor(R.color.c_change_mob_blue));
				}
				break;

			case R.id.btn_change:
				// Resets to the entry state. It also clears isFirstTime and cancels the countdown,
				// so the next SMS tap sends a fresh request.
				viewHolder.mobileNoEditText.setEnabled(true);
				viewHolder.btnChange.setEnabled(false);
				viewHolder.btnChange.setTextColor(getResources().getColor(R.color.c_non_edit_view));
				viewHolder.mobileNoEditText.setTextColor(getResources().getColor(R.color.black));
				viewHolder.mobileNoEditText.setText("");
				viewHolder.otpLayout.setVisibility(View.GONE);
				viewHolder.missedCallLayout.setVisibility(View.GONE);
				viewHolder.btnVerifyViaSMS.setVisibility(View.VISIBLE);
				viewHolder.btnVerifyViaCall.setVisibility(View.VISIBLE);
				isFirstTime = true;
				//Cancel the countdown timer if it is running.
				if (resendCountDownTimer != null) {
					resendCountDownTimer.cancel();
					resendCountDownTimer = null;
				}
				break;
			case R.id.otp_confirmation_btn:
				// The confirmation is sent only when the code field passes validation.
				if (validateOTPNo()) {
					if (mContext != null)
						CommonUtils.hideKeypad(mContext, getFragmentViewHolder().otpEditText);
					makeOTPConfirmationRequest();
				}
				break;

			case R.id.missed_call_confirmation_btn:
				// The missed-call confirmation posts the current sessionId from the ring-number
				// step.
				makeMissedCallConfirmationRequest();
				break;

			case R.id.missed_call_layout:
				// Tapping the displayed number opens the dialer with it.
				ringNumber();
				break;

			case R.id.tv_forgot_pwd_or_resend:
				// The resend flag is set before validation, so it stays true even if the number
				// fails to validate.
				resend = true;
				getFragmentViewHolder().otpEditText.setText("");
				if (validateMobileNo()) {
					CommonUtils.hideKeypad(mContext, viewHolder.mobileNoEditText);
					if (TextUtils.isEmpty(mobileCode)) {
						if (mContext != null) {
							Toast mySuccessToast = Toast.makeText(mContext, "Please select country", Toast.LENGTH_LONG);
							mySuccessToast.setGravity(Gravity.CENTER, 0, 0);
							mySuccessToast.show();
						}
						break;
					}
					sendOtpRequest();
				}
				break;

		}
	}

	/**
	 * Picks the ring-number endpoint for the current mode and posts the number, country and
	 * session data. Success hides the loading dialog and passes the body to
	 * handleGetRingNumberResponse, and failures go to onErrorResponse.
	 */
	private void getOneRingNumberRequest() {
		showLoadingDialog(mContext, getString(R.string.please_wait));
		String mobileVerificationGetnumberApi = WebServiceConstants.GET_RING_NUMBER;
		if (isClassRoomActivation)
			mobileVerificationGetnumberApi = WebServiceConstants.CLASSROOM_GET_RING_NUMBER_API;
		else if (isTattenexActivation)
			mobileVerificationGetnumberApi = WebServiceConstants.TALLENTEX_GET_RING_NUMBER_API;
		StringRequest otpRequest = new StringRequest(Request.Method.POST, mobileVerificationGetnumberApi,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideLoadingDialog();
						handleGetRingNumberResponse(response);
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return PostParameters.getMobileConfirmationParams(mContext,
						getFragmentViewHolder().mobileNoEditText.getText().toString(), mobileCode, sessionId, returnData,
						TimeZone.getDefault().getID(), countryCodeValue, resend);
			}
		};

		otpRequest.setShouldCache(false);
		// Each request waits up to 90 seconds with no retries, so a verification call is never
		// sent twice automatically.
		otpRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(otpRequest, ID_GET_NUMBER);
	}

	/**
	 * A success reply stores the session id, shows the ring number and switches to the missed-call
	 * panel with the number locked. Error replies are reported from "msg", and any other status
	 * from "message".
	 */
	private void handleGetRingNumberResponse(@NonNull String response) {
		MobileConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An unparseable body is ignored, leaving the screen unchanged. The loading dialog has
		// already been hidden by the caller.
		if (jsonObject == null) {
			return;
		}
		if (jsonObject.optString("status").equalsIgnoreCase("success")) {
			sessionId = jsonObject.optString("session_id");
			viewHolder.oneRingNumberTv.setText(jsonObject.optString("oneRingNumber"));
			viewHolder.otpLayout.setVisibility(View.GONE);
			viewHolder.missedCallLayout.setVisibility(View.VISIBLE);
			viewHolder.btnVerifyViaSMS.setVisibility(View.VISIBLE);
			viewHolder.btnVerifyViaCall.setVisibility(View.GONE);
			viewHolder.mobileNoEditText.setEnabled(false);
			viewHolder.mobileNoEditText.setTextColor(getResources().getColor(R.color.c_non_edit_view));
			viewHolder.btnChange.setEnabled(true);
			viewHolder.btnChange.setTextColor(getResources().getColor(R.color.c_change_mob_blue));
		} else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
			new VolleyResponseErrorHandler(mContext).handleErrorMessage(jsonObject.optString("msg"));
		} else {
			new VolleyResponseErrorHandler(mContext).handleErrorMessage(jsonObject.optString("message"));
		}
	}

	private void ringNumber() {
		String oneRingNumber = getFragmentViewHolder().oneRingNumberTv.getText().toString();
		// Nothing happens unless the shown ring number passes ValidationUtils.validateObject. That
		// text is empty until a ring-number response fills it.
		if (ValidationUtils.validateObject(oneRingNumber)) {
			Uri number = Uri.parse("tel:" + oneRingNumber);
			// ACTION_DIAL only opens the dialer with the number filled in, and the user places the
			// call. A missing dialer is reported with a toast.
			Intent dial = new Intent(Intent.ACTION_DIAL, number);
			try {
				startActivity(dial);
			} catch (Exception exception) {
				Toast.makeText(mContext, "There is no calling supported activity available.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Checks the trimmed text length against mobileLength. A range such as "9-11" accepts lengths
	 * 9, 10 and 11 by trying each length from the low to the high bound. A single value such as
	 * "10" must match exactly. Each failure shows an error and focuses the field.
	 */
	private boolean validateMobileNo() {
		/** Show error msg based on condition */

		MobileConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();

		if (viewHolder.mobileNoEditText.getText().toString().trim().isEmpty()) {
			viewHolder.inputLayoutMobileNo.setError("Please enter mobile number");
			viewHolder.inputLayoutMobileCode.setErrorEnabled(true);
			requestFocus(viewHolder.mobileNoEditText);
			return false;
		}
		// With no country picked there is no length to check; the caller's "Please select country"
		// check answers.
		if (TextUtils.isEmpty(mobileLength)) {
			return true;
		}
		// Example: with "9-11" and a 10-digit entry, the loop tries 9, 10 and 11, and it sets
		// isLengthValid at 10.
		if (mobileLength.contains("-")) {
			int No_digits = Integer.parseInt(mobileLength.split("-")[0]);
			boolean isLengthValid = false;
			while (No_digits <= Integer.parseInt(mobileLength.split("-")[1])) {
				if (viewHolder.mobileNoEditText.getText().toString().trim().length() == No_digits) {
					isLengthValid = true;
				}
				No_digits++;
			}
			if (!isLengthValid) {
				viewHolder.inputLayoutMobileNo.setError(getString(R.string.err_msg_phone));
				viewHolder.inputLayoutMobileCode.setErrorEnabled(true);
				requestFocus(viewHolder.mobileNoEditText);
			} else
			{
				viewHolder.inputLayoutMobileNo.setErrorEnabled(false);
				viewHolder.inputLayoutMobileCode.setErrorEnabled(false);
			}
			return isLengthValid;
		}
		if (!mobileLength.contains("-")) {
			// A mobileLength that is not a number makes Integer.parseInt throw
			// NumberFormatException. Nothing here catches it.
			if (viewHolder.mobileNoEditText.getText().toString().trim().length() != Integer.parseInt(mobileLength)) {
				viewHolder.inputLayoutMobileNo.setError(getString(R.string.err_msg_phone));
				viewHolder.inputLayoutMobileCode.setErrorEnabled(true);
				requestFocus(viewHolder.mobileNoEditText);
				return false;
			}
		}
		viewHolder.inputLayoutMobileNo.setErrorEnabled(false);
		viewHolder.inputLayoutMobileCode.setErrorEnabled(false);
		return true;

	}

	/**
	 * The OTP is accepted or rejected only by ValidationUtils.validateObject; its length is not
	 * checked here.
	 */
	private boolean validateOTPNo() {
		MobileConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();

		if (!ValidationUtils.validateObject(getFragmentViewHolder().otpEditText.getText().toString())) {
			viewHolder.inputLayoutOTP.setError(getString(R.string.err_msg_code));
			requestFocus(viewHolder.otpEditText);
			return false;
		} else {
			viewHolder.inputLayoutOTP.setErrorEnabled(false);
			return true;
		}
	}

	private void requestFocus(View view) {

		// The keyboard is forced visible only if the view actually took focus and the fragment is
		// attached.
		if (view.requestFocus()) {
			if (mContext != null)
				mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Uses the same parameters as the ring-number request, on the endpoint for the current mode.
	 * The reply is handled by verificationResponse.
	 */
	private void makeMissedCallConfirmationRequest() {
		showLoadingDialog(mContext, getString(R.string.please_wait));
		String mobileVerificationMissedCallApi = WebServiceConstants.CONFIRMATION_MISSED_CALL_API;
		if (isClassRoomActivation)
			mobileVerificationMissedCallApi = WebServiceConstants.CLASSROOM_MOBILE_VERIFY_MISSED_CALL_API;
		else if (isTattenexActivation)
			mobileVerificationMissedCallApi = WebServiceConstants.TALLENTEX_MOBILE_VERIFY_MISSED_CALL_API;

		StringRequest missedCallRequest = new StringRequest(Request.Method.POST, mobileVerificationMissedCallApi,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						verificationResponse(response);
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return PostParameters.getMobileConfirmationParams(mContext,
						getFragmentViewHolder().mobileNoEditText.getText().toString(), mobileCode, sessionId, returnData,
						TimeZone.getDefault().getID(), countryCodeValue, resend);
			}
		};

		missedCallRequest.setShouldCache(false);
		missedCallRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(missedCallRequest, ID_RING_CONFIRMATION);
	}

	/**
	 * Posts the entered code along with the number, country and sessionId, on the endpoint for the
	 * current mode. The reply goes through verificationResponse.
	 */
	private void makeOTPConfirmationRequest() {
		showLoadingDialog(mContext, getString(R.string.please_wait));
		String mobileVerificationVerifyCodeApi = WebServiceConstants.CONFIRMATION_MOBILE_CODE_API;
		if (isClassRoomActivation)
			mobileVerificationVerifyCodeApi = WebServiceConstants.CLASSROOM_MOBILE_VERIFY_CODE_API;
		else if (isTattenexActivation)
			mobileVerificationVerifyCodeApi = WebServiceConstants.TALLENTEX_MOBILE_VERIFY_CODE_API;

		StringRequest otpConfirmRequest = new StringRequest(Request.Method.POST, mobileVerificationVerifyCodeApi,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						verificationResponse(response);
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return PostParameters.getOTPConfirmationParams(mContext,
						getFragmentViewHolder().mobileNoEditText.getText().toString(), mobileCode,
						getFragmentViewHolder().otpEditText.getText().toString(), sessionId, returnData,
						TimeZone.getDefault().getID(), countryCodeValue);
			}
		};

		otpConfirmRequest.setShouldCache(false);
		otpConfirmRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(otpConfirmRequest, ID_OTP_CONFIRMATION);
	}

	/**
	 * Shared by all four requests. It clears the resend flag, hides the loading dialog and reports
	 * the error only while attached.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		resend = false;
		hideLoadingDialog();
		if (mContext != null)
			new VolleyResponseErrorHandler(mContext).handleError(error);
	}

	/**
	 * Receives only replies to sendOtpRequest. The dialog is hidden before the attachment check,
	 * so it closes even after detach. Error replies use "msg", and other statuses use "message".
	 */
	@Override
	public void onResponse(String response) {
		hideLoadingDialog();
		if (mContext == null) {
			return;
		}
		if (ValidationUtils.validateObject(response)) {
			OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
			try {
				JSONObject responseObject = new JSONObject(response);
				if (responseObject.optString("status").equalsIgnoreCase("success")) {
					// The countdown uses Constants.COUNTDOWN_TIMER seconds times 1000. Clearing
					// isFirstTime makes further SMS-button taps reopen the panel without sending.
					startResendCountDown((long) (Constants.COUNTDOWN_TIMER * 1000));
					resend = false;
					isFirstTime = false;
					handleResponse(responseObject);
				} else if (responseObject.optString("status").equalsIgnoreCase("error")) {
					new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("msg"));
				} else {
					new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
		}
	}

	/**
	 * Handle Server response here
	 */
	private void handleResponse(JSONObject jsonObject) {
		// Called only after a success status. It shows the server message and stores the
		// "source_string" and "compare_string" values when present. It then shows the code panel,
		// keeps the call option and locks the number, with change enabled.
		if (jsonObject.optString("status").equalsIgnoreCase("success")) {
			getFragmentViewHolder().mobileNoEditText.setEnabled(false);

			if (jsonObject.has("msg"))
				getFragmentViewHolder().verfiyMsgTv.setText("" + jsonObject.optString("msg"));

			if (jsonObject.has("source_string"))
				senderId = jsonObject.optString("source_string");
			if (jsonObject.has("compare_string"))
				prefix = jsonObject.optString("compare_string");
			MobileConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
			if (mContext != null) {
				viewHolder.otpLayout.setVisibility(View.VISIBLE);
				viewHolder.missedCallLayout.setVisibility(View.GONE);
				viewHolder.btnVerifyViaSMS.setVisibility(View.GONE);
				viewHolder.btnVerifyViaCall.setVisibility(View.VISIBLE);
				viewHolder.mobileNoEditText.setEnabled(false);
				viewHolder.mobileNoEditText.setTextColor(getResources().getColor(R.color.c_non_edit_view));
				viewHolder.btnChange.setEnabled(true);
				viewHolder.btnChange.setTextColor(getResources().getColor(R.color.c_change_mob_blue));
			}

		} else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
			AlertDialogHelper.showAlertDialog(mContext, jsonObject.optString("msg"));
		}
	}

	/**
	 * The body must pass ValidationUtils.validateVolleyResponse before the status is handled.
	 * Parse errors and IllegalStateException are only logged, which leaves the screen as it was.
	 */
	private void verificationResponse(String response) {
		hideLoadingDialog();
		if (mContext == null) {
			return;
		}
		if (ValidationUtils.validateObject(response)) {
			OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (ValidationUtils.validateVolleyResponse(jsonObject, mContext))
					handleOTPResponse(jsonObject);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
		}
	}

	/**
	 * On success, profile updates pop back at once. Activation modes show a dialog whose button
	 * sends a user with no "authToken" to login, and otherwise pops back. Normal sign-up shows a
	 * toast and moves on through sendToDashboard. A "moveforward" status replaces this screen with
	 * SignUpFragment.
	 */
	private void handleOTPResponse(@NonNull JSONObject jsonObject) {
		if (jsonObject.optString("status").equalsIgnoreCase("success")) {
			if (isUpdateMobileFromProfile) {
				popBackStack(getFragmentManager());
				return;
			}
			if (isClassRoomActivation || isTattenexActivation)
				AlertDialogHelper.showSingleActionAlertDialog(mContext, "" + jsonObject.optString("msg"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/**If not logged in open Login Page */
								if (OnlineTestPreferences.getString(mContext, "authToken") == null) {
									CommonUtils.TakeUserToLogin(mContext);
								}
								/** Logged in user redirected to last visited screen automatically */
								else {
									popBackStack(getFragmentManager());
								}
							}
						});
			else {
				Toast.makeText(mContext, getString(R.string.verify_success_msg), Toast.LENGTH_SHORT).show();
				sendToDashboard();
			}

		} else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
			new VolleyResponseErrorHandler(mContext).handleErrorMessage("" + jsonObject.optString("msg"));
		} else if (jsonObject.optString("status").equalsIgnoreCase("moveforward")) {
			Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
			popBackStack(getFragmentManager());
			SignUpFragment fragment = new SignUpFragment();
			Bundle bundle = new Bundle();
			// The activation data goes under the same key this fragment reads, so SignUpFragment
			// receives the same mode it was given.
			if (isTattenexActivation)
				bundle.putString("return_data_tallentex", returnData);
			else
				bundle.putString("return_data", returnData);
			fragment.setArguments(bundle);
			addToBackStack(mContext, fragment);
		}
	}

	/**
	 * Marks the user as activated and turns off the mobile-confirmation screen flag, then pops
	 * this fragment. It then pushes ThirdPartyActivationFragment when the fragment came from an
	 * activation code, and DashboardFragment otherwise.
	 */
	private void sendToDashboard() {
		OnlineTestPreferences.putBoolean(mContext, "is_user_activated", true);
		OnlineTestPreferences.putBoolean(mContext, "show_mobile_confirmation_screen", false);
		popBackStack(getFragmentManager());
		BaseMaterialFragment fragment;
		if (isFromActivationCode)
			fragment = new ThirdPartyActivationFragment();
		else
			fragment = new DashboardFragment();
		addToBackStack(mContext, fragment);
	}

	/**
	 * Clears the code field and requests a new SMS code from the endpoint for the current mode.
	 * The resend flag tells the server whether this is a resend. The fragment itself handles the
	 * reply and any error.
	 */
	private void sendOtpRequest() {
		getFragmentViewHolder().otpEditText.setText("");
		showLoadingDialog(mContext, getString(R.string.please_wait));
		getFragmentViewHolder().otpEditText.setText("");
		if (mContext != null)
			CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());

		String mobileVerificationGetCodeApi = WebServiceConstants.GET_MOBILE_CONFIRMATION_API;
		if (isClassRoomActivation)
			mobileVerificationGetCodeApi = WebServiceConstants.CLASSROOM_MOBILE_VERIFICATION_GET_CODE_API;
		else if (isTattenexActivation)
			mobileVerificationGetCodeApi = WebServiceConstants.TALLENTEX_MOBILE_VERIFICATION_GET_CODE_API;

		StringRequest otpRequest = new StringRequest(Request.Method.POST, mobileVerificationGetCodeApi, MobileConfirmationFragment.this,
				MobileConfirmationFragment.this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return PostParameters.getMobileConfirmationParams(mContext,
						getFragmentViewHolder().mobileNoEditText.getText().toString(),
						mobileCode, sessionId, returnData, TimeZone.getDefault().getID(), countryCodeValue, resend);
			}
		};

		otpRequest.setShouldCache(false);
		otpRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(otpRequest, ID_MOBILE_CONFIRMATION);
	}

	/**
	 * Hides the resend link and shows the timer. A new timer is created only when none is running,
	 * so an existing countdown keeps its remaining time.
	 */
	private void startResendCountDown(Long timeout) {
		final MobileConfirmationFragmentViewHolder viewHolder = getFragmentViewHolder();
		viewHolder.tvResend.setVisibility(View.GONE);
		viewHolder.tvNotReceivedYet.setVisibility(View.GONE);
		viewHolder.llTimer.setVisibility(View.VISIBLE);
		if (resendCountDownTimer == null) {
			resendCountDownTimer = new CountDownTimer(timeout, 1000) {
				// 1000 means, onTick function will be called at every 1000
				// milliseconds

				@Override
				public void onTick(long leftTimeInMilliseconds) {
					// Example: 75000 ms left gives seconds 75, minutes 1 and second 15, shown as
					// "01:15 s". 65000 ms gives "01:05 s". Under a minute, 42000 ms shows "00:42
					// s".
					long seconds = leftTimeInMilliseconds / 1000;
					int minutes = (int) (seconds / 60);
					int second = (int) (seconds % 60);

					String result;
					if (minutes > 0 && second < 10) {
						result = "0" + minutes + ":0" + second + " s";
					} else if (minutes > 0 && second >= 10) {
						result = "0" + minutes + ":" + second + " s";
					} else if (second < 10) {
						result = "00:" + second + " s";
					} else {
						result = "00:" + second + " s";
					}

					viewHolder.tvResendTimer.setText(result);
				}

				@Override
				public void onFinish() {
					// When the countdown ends, the resend link comes back and the field is set to
					// null. That lets the change button and the resend flow start a new timer.
					viewHolder.tvResend.setVisibility(View.VISIBLE);
					viewHolder.tvNotReceivedYet.setVisibility(View.VISIBLE);
					viewHolder.llTimer.setVisibility(View.GONE);
					if (resendCountDownTimer != null) {
						resendCountDownTimer.cancel();
						resendCountDownTimer = null;
					}
				}
			};
			if (resendCountDownTimer != null) {
				resendCountDownTimer.start();
			}
		}
	}

	/**
	 * Either attach overload stores the host, so mContext is set on every platform level before
	 * onCreate.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		onAttachToContext(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onAttachToContext(activity);
	}

	/**
	 * The host must be a FragmentActivity, or the cast throws ClassCastException.
	 */
	private void onAttachToContext(Context context) {
		if (context != null)
			mContext = (FragmentActivity) context;

	}

	/**
	 * Hides the keyboard while the activity is still reachable. Clearing mContext afterwards makes
	 * response handlers that arrive later skip their UI work.
	 */
	@Override
	public void onDetach() {
		if (mContext != null)
			CommonUtils.hideKeypad(mContext, mContext.getCurrentFocus());
		super.onDetach();
		mContext = null;
	}

}
