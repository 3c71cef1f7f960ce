/*
 * Shows one test's scorecard. It posts a scorecard request, keeps the JSON reply in
 * responseDatObj, and setData turns that reply into a rank and date header, one card per section,
 * an Overall card and an optional incremental-score card. onAttach stores the host activity in
 * mContext and onDetach clears it, so callbacks check mContext first; onCreate needs it to get the
 * inflater that setData uses. onFragmentViewHolderCreated either replays the cached reply or
 * starts the fetch. Click handlers read values that setData stores (PDF path, popup texts, rank
 * info message) to download the report, open the incremental exercise with a create-quiz request,
 * or open the digital classroom rank screen.
 */
package series.test.online.com.onlinetestseries;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.FontUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class TestScoreCardFragment extends BaseMaterialFragment
		implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener {

	/**
	 * Tag under which the scorecard request is queued. It differs from CREATE_QUIZ_ID, so the two
	 * kinds of request carry different tags in the queue.
	 */
	private static final String ID_SCORECARD_DATA_API = "test_scorecard";

	/**
	 * Holds this instance's last scorecard response. It is cleared only on a fresh create, so a
	 * view recreated from the back stack replays the cached data instead of fetching again.
	 */
	private JSONObject responseDatObj;
	/**
	 * Set in onCreate from mContext. setData, inflateIncrementalScoreCard and
	 * showIncremetalTestDialog all inflate their rows and dialogs through it.
	 */
	LayoutInflater layoutInflater;
	/**
	 * Test identity comes from the arguments in onCreate. marks and maxMarks come from the reply's
	 * test object and are passed on to the incremental exercise screen. testName is overwritten by
	 * the reply and also names the downloaded PDF.
	 */
	private String testId = "", packageId = "", type = "", maxMarks = "", marks = "", testName = "";
	/**
	 * Maps section name to section JSON. A LinkedHashMap keeps the order in which the reply's keys
	 * were read, so section cards appear in that order. Putting a key again replaces its value
	 * rather than adding a second entry.
	 */
	LinkedHashMap<String, JSONObject> sectionHashmap = new LinkedHashMap<>();
	/**
	 * The reply's incremental_score object. inflateIncrementalScoreCard draws a card from it only
	 * when its show_incremental_score field is 1.
	 */
	private JSONObject incrementalScore;
	private CardView cvStartExercise;
	private ImageView ivStartExercise;
	/**
	 * Stays null unless a reply carries info_icon_msg. While it is null the rank-not-available
	 * icon is never made visible; once shown, tapping the icon opens this text in showInfoDialog.
	 */
	private String infoMsg = null;
	private ScrollView svScoreCard;
	private RelativeLayout rlErrorMsg, rlBottom;
	private TextView tvErrorMessage, tvTryAgain;
	/**
	 * Host activity between onAttach and onDetach, null otherwise. Network replies and dialog
	 * listeners can run after detach, which is why they return or skip their UI work when this is
	 * null.
	 */
	private FragmentActivity mContext;

	/**
	 * The reply's static_text object. It holds the show_incremental_analysis_popup flag and the
	 * popup's heading, message and both button labels.
	 */
	private JSONObject staticTextJObject;

	/**
	 * Relative path read from download_link. downloadPdf appends it to the base URL to build the
	 * address it downloads.
	 */
	private String dowlodingPdfPath;
	/**
	 * Tag for create-quiz requests queued by createQuiz.
	 */
	private static String CREATE_QUIZ_ID = "create_quiz_id";
	private String packageName = "";
	/**
	 * Set from the from argument. The value scored_marks_flow stops the incremental popup from
	 * opening by itself after a fresh fetch.
	 */
	private String from = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null state means a fresh open. Clearing the cache here keeps one test's scorecard from
		// showing for another. On recreation a new instance starts with no cache and fetches.
		if (savedInstanceState == null) {
			responseDatObj = new JSONObject();
		}
		// onAttach runs before onCreate in the fragment lifecycle, so mContext is normally set
		// here; if it is not, layoutInflater stays null.
		if (mContext != null) {
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// getString gives null for a missing key, replacing the empty defaults. from keeps its
		// empty default unless the key is present, so setData always has a string to compare
		// against scored_marks_flow.
		if (getArguments() != null) {
			testName = getArguments().getString("test_name");
			testId = getArguments().getString("test_id");
			packageId = getArguments().getString("package_id");
			type = getArguments().getString("type");
			packageName = getArguments().getString("package_name");
			if (getArguments().containsKey("from")) {
				from = getArguments().getString("from");
			}
		}
		// Analytics event for opening the scoreboard. The user id is read from preferences through
		// mContext.
		Bundle params = new Bundle();
		params.putString("user_id",
				OnlineTestPreferences.getString(mContext, "username"));
		params.putString("test_name", testName);
		params.putString("test_id", testId);
		if (mContext != null) {
			CommonUtils.pushCustomEvent(mContext,
					"test_analysis_scoreboard", params);
			CommonUtils.moEngageSecondAttempt(mContext,
					MoEngageEventConstant.TEST_ANALYSIS_SCOREBOARD,
					testName, packageName, type);
		}

	}

	@Override
	public int getFragmentLayout() {
		return R.layout.layout_scorecard;
	}

	/**
	 * Nothing is read back from the bundle. The view is rebuilt from responseDatObj or a new fetch
	 * in onFragmentViewHolderCreated.
	 */
	@Override
	protected void onRestoreInstanceState(BaseFragmentViewHolder savedFragmentState, Bundle savedInstanceState) {

	}

	@Override
	public void onSaveInstanceState(BaseFragmentViewHolder fragmentToBeSaved, Bundle outBundle) {
	}

	@Override
	public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstance) {
		super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstance);
		// A non-empty cache is drawn with isApiCall false, so the incremental popup does not open
		// again on return from the back stack. Otherwise the scorecard is fetched only when a
		// connection is available. Offline, the bottom bar and scroll view are hidden and the
		// offline message fills the error panel, whose Try Again button repeats this same choice
		// in onClick.
		if (responseDatObj != null && responseDatObj.length() != 0) {
			if (mContext != null) {
				rlBottom.setVisibility(View.VISIBLE);
				rlErrorMsg.setVisibility(View.GONE);
				setData(responseDatObj, false);
			}

		} else {
			if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
				rlBottom.setVisibility(View.VISIBLE);
				rlErrorMsg.setVisibility(View.GONE);
				callTestOverViewAPI();
			} else {
				rlBottom.setVisibility(View.GONE);
				svScoreCard.setVisibility(View.GONE);
				rlErrorMsg.setVisibility(View.VISIBLE);
				tvErrorMessage.setText(getString(R.string.internet_disconnection));
			}
		}
		// Listeners for views owned by the holder are attached here; the start-exercise card and
		// Try Again button got theirs in createFragmentViewHolder.
		ScoreFragmentViewHolder scoreFragmentViewHolder = ((ScoreFragmentViewHolder) fragmentViewHolder);
		scoreFragmentViewHolder.cvDownload.setOnClickListener(TestScoreCardFragment.this);
		scoreFragmentViewHolder.rlDigitalClass.setOnClickListener(TestScoreCardFragment.this);
		scoreFragmentViewHolder.ivRankNA.setOnClickListener(TestScoreCardFragment.this);
	}

	@Override
	public ScoreFragmentViewHolder getFragmentViewHolder() {
		return (ScoreFragmentViewHolder) super.getFragmentViewHolder();
	}

	/**
	 * Binds the fragment-level views that the error, retry and popup logic toggle. The remaining
	 * scorecard views live in ScoreFragmentViewHolder.
	 */
	@Override
	public ScoreFragmentViewHolder createFragmentViewHolder(View rootView) {
		ivStartExercise = ((ImageView) rootView.findViewById(R.id.ivStartExercise));
		tvErrorMessage = ((TextView) rootView.findViewById(R.id.tvErrorMessage));
		cvStartExercise = ((CardView) rootView.findViewById(R.id.cvStartExercise));
		svScoreCard = rootView.findViewById(R.id.svScoreCard);
		rlBottom = rootView.findViewById(R.id.rlBottom);
		rlErrorMsg = rootView.findViewById(R.id.rlErrorMsg);
		tvTryAgain = rootView.findViewById(R.id.tvTryAgain);
		cvStartExercise.setOnClickListener(TestScoreCardFragment.this);
		tvTryAgain.setOnClickListener(TestScoreCardFragment.this);
		return new ScoreFragmentViewHolder(rootView);
	}


	/**
	 * Always hides the loading dialog first. When the device is offline and the fragment is
	 * attached to a live activity, the offline panel replaces the scorecard. Any other case,
	 * including online failures and offline while the activity is finishing, goes to
	 * VolleyResponseErrorHandler, provided mContext is still set.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		hideLoadingDialog();
		if (mContext != null && !mContext.isFinishing() && isAdded()
				&& !CommonUtils.isConnectionAvailable(mContext)) {
			rlErrorMsg.setVisibility(View.VISIBLE);
			svScoreCard.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
			tvErrorMessage.setText(getString(R.string.internet_disconnection));
		} else {
			if (mContext != null) {
				new VolleyResponseErrorHandler(mContext).handleError(error);
			}
		}
	}

	/**
	 * Handles the scorecard reply and returns before hiding the loading dialog when detached. A
	 * reply that passes ValidationUtils with status success is either an error text or scorecard
	 * data. Data is cached and drawn with isApiCall true, so the incremental popup may open. Any
	 * other status goes to the status dialog. Parse errors and other exceptions are only printed.
	 */
	@Override
	public void onResponse(String response) {
		try {
			if (mContext == null) {
				return;
			}

			hideLoadingDialog();

			// Logs the full raw reply at error level under the class name.
			Log.e(getClass().getSimpleName(), String.format(" Response handled: (%s)", response.toString()));
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(response);

				ScoreFragmentViewHolder scoreFragmentViewHolder = getFragmentViewHolder();
				if (mContext != null && !mContext.isFinishing() && isAdded()) {
					if (ValidationUtils.validateVolleyResponse(jobj, mContext)) {
						if (jobj.optString("status").equalsIgnoreCase("success")) {
							// A success status can still carry a non-empty error string. That text
							// is shown in the error panel instead of data, with the download card
							// and scroll view hidden.
							if (jobj.has("error") && jobj.optString("error").length() > 0) {
								rlErrorMsg.setVisibility(View.VISIBLE);
								tvErrorMessage.setText(jobj.optString("error"));
								scoreFragmentViewHolder.cvDownload.setVisibility(View.GONE);
								svScoreCard.setVisibility(View.GONE);
							} else {
								svScoreCard.setVisibility(View.VISIBLE);
								tvErrorMessage.setVisibility(View.GONE);
								// Cached before drawing, so a later view recreation or Try Again
								// can replay the reply without sending a new request.
								responseDatObj = jobj;
								setData(jobj, true);
							}

						} else {
							if (mContext != null) {
								CommonUtils.showStatusMessageDialog(jobj.optString("status"), "",
										mContext, true);
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a reply into the view holder in this order: digital class banner, download card,
	 * optional incremental popup, rank and date header, one card per section, the Overall card,
	 * then the incremental-score card. isApiCall is true only for a fresh reply from onResponse.
	 * Cards are appended to scoreInfoLinearLayout, so each call adds its rows after any already
	 * present.
	 */
	public void setData(JSONObject jsonObject, boolean isApiCall) {
		svScoreCard.setVisibility(View.VISIBLE);
		ScoreFragmentViewHolder scoreFragmentViewHolder = getFragmentViewHolder();
		if (jsonObject != null && jsonObject.length() > 0) {
			try {
				if (jsonObject.length() > 0) {
					// The banner appears only when digital_classes_rank reads as the integer 1.
					// optInt also accepts the string 1, while a missing or different value hides
					// the banner.
					if (jsonObject.has("digital_classes_rank") && jsonObject.optString("digital_classes_rank") != null &&
							jsonObject.optInt("digital_classes_rank") == 1) {
						getFragmentViewHolder().rlDigitalClass.setVisibility(View.VISIBLE);
					} else {
						getFragmentViewHolder().rlDigitalClass.setVisibility(View.GONE);
					}
					scoreFragmentViewHolder.cvDownload.setVisibility(View.VISIBLE);
					// getJSONObject throws when static_text or incremental_score is missing or not
					// an object. The catch at the end then skips everything after this point,
					// leaving only the banner and download card set.
					staticTextJObject = jsonObject.getJSONObject("static_text");
					incrementalScore = jsonObject.getJSONObject("incremental_score");
					dowlodingPdfPath = jsonObject.optString("download_link");
					// With the flag set to 1 the start-exercise card is shown. The dialog opens by
					// itself only for a fresh reply, outside the scored_marks_flow entry, and
					// while the activity is not finishing.
					if (staticTextJObject.optString("show_incremental_analysis_popup")
							.equalsIgnoreCase("1")) {
						cvStartExercise.setVisibility(View.VISIBLE);
						if (isApiCall && !from.equalsIgnoreCase("scored_marks_flow") &&
								!mContext.isFinishing()) {
							showIncremetalTestDialog(staticTextJObject);
						}
					}

					testName = jsonObject.optString("test_name");

					if (jsonObject.has("info_icon_msg")) {
						infoMsg = jsonObject.optString("info_icon_msg");
					}

					JSONObject testJSONObject = jsonObject.optJSONObject("test");
					if (testJSONObject != null && testJSONObject.length() > 0) {

						maxMarks = testJSONObject.optString("max_marks");
						marks = testJSONObject.optString("marks");

						// optString turns a JSON null into the text null, so that text is treated
						// like a missing or empty rank. For example, rank 12 shows 12 and the rank
						// label. Rank null shows NA, and the info icon appears only when infoMsg
						// was set.
						if (testJSONObject.optString("rank") != null &&
								!testJSONObject.optString("rank").equalsIgnoreCase("null") &&
								!TextUtils.isEmpty(testJSONObject.optString("rank"))) {
							scoreFragmentViewHolder.rankNumberTextView.setText(
									testJSONObject.optString("rank"));
							scoreFragmentViewHolder.rankTextView.setVisibility(View.VISIBLE);
							scoreFragmentViewHolder.ivRankNA.setVisibility(View.GONE);
						} else {
							if (infoMsg != null) {
								scoreFragmentViewHolder.ivRankNA.setVisibility(View.VISIBLE);
							}
							scoreFragmentViewHolder.rankNumberTextView.setText("NA");
						}
						// The same null-text and empty check as for rank; a missing date hides the
						// date line instead of showing NA.
						if (testJSONObject.optString("test_taken_date") != null &&
								!testJSONObject.optString("test_taken_date")
										.equalsIgnoreCase("null") &&
								!TextUtils.isEmpty(testJSONObject.optString("test_taken_date"))) {
							scoreFragmentViewHolder.dateTextView.setText(
									testJSONObject.optString("test_taken_date"));
							scoreFragmentViewHolder.dateTextView.setVisibility(View.VISIBLE);
						} else {
							scoreFragmentViewHolder.dateTextView.setVisibility(View.GONE);
						}

						// The header shows test_max_time, the test's maximum time, formatted by
						// getCountDownStringInMinutes. It does not show the time the user took.
						scoreFragmentViewHolder.totalTimeTakenTextView.setText(
								"Total Time: " +
										CommonUtils.getCountDownStringInMinutes(testJSONObject.optInt("test_max_time")));

						JSONObject sectionsJobj = testJSONObject.optJSONObject("sections");
						if (sectionsJobj != null && sectionsJobj.length() > 0) {
							// Copies the sections into sectionHashmap first. Then it inflates one
							// layout_item_scoreboard row per entry and fills it with
							// inflateSectionsScoreCard, using the section key as the card title.
							Iterator<String> allKeys = sectionsJobj.keys();
							while (allKeys.hasNext()) {
								String key = allKeys.next();
								sectionHashmap.put(key,
										sectionsJobj.optJSONObject(key));
							}
							Iterator<String> sectionList = sectionHashmap.keySet().iterator();
							while (sectionList.hasNext()) {
								String key = sectionList.next();
								View scorecardView = layoutInflater.inflate(R.layout.layout_item_scoreboard,
										null);
								getFragmentViewHolder().scoreInfoLinearLayout.addView(scorecardView);
								inflateSectionsScoreCard(scorecardView, key, sectionHashmap.get(key));
							}
						}
						// Builds a section-shaped object from the test-level totals, so
						// inflateSectionsScoreCard can draw the Overall card with the same field
						// names. put throws only for a null name or a non-finite number, which
						// these values cannot be.
						JSONObject overAllJobj = new JSONObject();
						try {
							overAllJobj.put("test_taken_date", testJSONObject.optString(
									"test_taken_date"));
							overAllJobj.put("test_max_time", testJSONObject.optInt(
									"test_max_time"));
							overAllJobj.put("max_marks", testJSONObject.optString(
									"max_marks"));
							overAllJobj.put("time_taken", testJSONObject.optString(
									"time_taken"));
							overAllJobj.put("positive_marks", testJSONObject.optString(
									"positive_marks"));
							overAllJobj.put("percentage", testJSONObject.optString(
									"percentage"));
							overAllJobj.put("correct", testJSONObject.optString(
									"correct"));
							overAllJobj.put("incorrect", testJSONObject.optString(
									"incorrect"));
							overAllJobj.put("unattempted", testJSONObject.optString(
									"unattempted"));
							overAllJobj.put("neg_marks", testJSONObject.optString(
									"neg_marks"));
							overAllJobj.put("marks", testJSONObject.optString(
									"marks"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The Overall card is added after every section card and before the
						// incremental card, which fixes their order on screen.
						View overAllscorecardView = layoutInflater.inflate(R.layout.layout_item_scoreboard,
								null);
						getFragmentViewHolder().scoreInfoLinearLayout.addView(overAllscorecardView);
						inflateSectionsScoreCard(overAllscorecardView, "Overall", overAllJobj);

						inflateIncrementalScoreCard();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflate Subject wise scorecard data here
	 */
	private void inflateSectionsScoreCard(View view, String subjectName, JSONObject personJsonObject) {
		TextView subjectNameTextview = view.findViewById(R.id.sectionNameTextview);
		TextView sectionTimeTakenTextView = view.findViewById(R.id.sectionTimeTakenTextView);
		TextView maxMarksTextView = view.findViewById(R.id.maxMarksTextView);
		TextView toatlMarksValTextView = view.findViewById(R.id.toatlMarksValTextView);
		TextView perecntageValTextView = view.findViewById(R.id.perecntageValTextView);
		TextView postiveMarksValTextView = view.findViewById(R.id.postiveMarksValTextView);
		TextView negativeMarksValTextView = view.findViewById(R.id.negativeMarksValTextView);
		subjectNameTextview.setText(subjectName);
		TextView correctAnswerTextView = view.findViewById(R.id.correctAnswerTextView);
		TextView unattemptedAnswerTextView = view.findViewById(R.id.unattemptedAnswerTextView);
		TextView inCorrectAnswerTextView = view.findViewById(R.id.inCorrectAnswerTextView);
		// Values containing a dot are parsed as float and shown with one decimal using the default
		// locale. For example, 12.345 becomes 12.3 and 4.0 stays 4.0. Values without a dot, such
		// as 12, are shown unchanged. A dotted value that is not a number makes Float.valueOf
		// throw NumberFormatException out of this method.
		if (personJsonObject.optString("neg_marks").contains(".")) {
			negativeMarksValTextView.setText(
					String.format("%.1f", Float.valueOf(
							personJsonObject.optString("neg_marks"))));
		} else {
			negativeMarksValTextView.setText(personJsonObject.optString("neg_marks"));
		}
		if (personJsonObject.optString("positive_marks").contains(".")) {
			postiveMarksValTextView.setText(
					String.format("%.1f", Float.valueOf(
							personJsonObject.optString("positive_marks"))));
		} else {
			postiveMarksValTextView.setText(personJsonObject.optString("positive_marks"));
		}

		if (personJsonObject.optString("percentage").contains(".")) {
			perecntageValTextView.setText(
					String.format("%.1f", Float.valueOf(
							personJsonObject.optString("percentage"))));
		} else {
			perecntageValTextView.setText(personJsonObject.optString("percentage"));
		}

		if (personJsonObject.optString("marks").contains(".")) {
			toatlMarksValTextView.setText(
					String.format("%.1f", Float.valueOf(
							personJsonObject.optString("marks"))));
		} else {
			toatlMarksValTextView.setText(personJsonObject.optString("marks"));
		}

		// time_taken is read with optInt, which also parses a numeric string and yields 0 for a
		// missing or non-numeric value. For the Overall card it is the string copied from the test
		// object.
		maxMarksTextView.setText("Max Marks : " + personJsonObject.optString("max_marks"));
		sectionTimeTakenTextView.setText(
				CommonUtils.getCountDownStringInMinutes(
						personJsonObject.optInt("time_taken")));
		// Counts are shown exactly as the reply sends them; a missing key shows the label followed
		// by nothing.
		inCorrectAnswerTextView.setText(
				"Incorrect " + personJsonObject.optString("incorrect"));
		unattemptedAnswerTextView.setText(
				"Unattempted " + personJsonObject.optString("unattempted"));
		correctAnswerTextView.setText(
				"Correct " + personJsonObject.optString("correct"));

	}

	/**
	 * Appends a layout_item_incremental_scoreboard card only when incrementalScore exists and
	 * show_incremental_score is 1. Original and overall rows keep their layout text when their
	 * value is empty. Each incremental row is hidden when its score is empty or the text null.
	 * Otherwise it shows the score with an optional increase: incremental_score1 45 with
	 * incr1_increase 5 gives 45  (+5), and incr1_percent 60 with incr1_percent_increase 6.7 gives
	 * 60%  (+6.7%).
	 */
	private void inflateIncrementalScoreCard() {
		if (incrementalScore != null &&
				!TextUtils.isEmpty(
						incrementalScore.optString("show_incremental_score")) &&
				incrementalScore.optString("show_incremental_score")
						.equalsIgnoreCase("1")) {
			View scorecardView = layoutInflater.inflate(R.layout.layout_item_incremental_scoreboard,
					null);
			getFragmentViewHolder().scoreInfoLinearLayout.addView(scorecardView);
			TextView scoreObtainedOriginal = scorecardView.findViewById(R.id.score_obtained_original);
			TextView percentOriginal = scorecardView.findViewById(R.id.percent_original);
			TextView scoreObtainedIncremental1 = scorecardView.findViewById(R.id.score_obtained_incremental1);
			TextView percentIncremental1 = scorecardView.findViewById(R.id.percent_incremental1);
			LinearLayout llIncremental1 = scorecardView.findViewById(R.id.ll_incremental1);
			LinearLayout llIncremental2 = scorecardView.findViewById(R.id.ll_incremental2);
			TextView scoreObtainedIncremental2 = scorecardView.findViewById(R.id.score_obtained_incremental2);
			TextView percentIncremental2 = scorecardView.findViewById(R.id.percent_incremental2);
			TextView scoreObtainedOverall = scorecardView.findViewById(R.id.score_obtained_overall);
			TextView percentOverall = scorecardView.findViewById(R.id.percent_overall);
			// The orignal_ key spelling must match the reply exactly; a different spelling leaves
			// these rows with their layout text.
			if (!TextUtils.isEmpty(incrementalScore.optString("orignal_marks"))) {
				scoreObtainedOriginal.setText(incrementalScore.optString("orignal_marks"));
			}
			if (!TextUtils.isEmpty(incrementalScore.optString("orignal_percent")))
				percentOriginal.setText(
						incrementalScore.optString("orignal_percent") + "%");
			// Incremental1 Score
			if (TextUtils.isEmpty(
					incrementalScore.optString("incremental_score1")) ||
					incrementalScore.optString("incremental_score1").equalsIgnoreCase("null")) {
				llIncremental1.setVisibility(View.GONE);
			} else {
				// Each increase is appended to the text set just before it, so the plain score or
				// percent must be written first.
				llIncremental1.setVisibility(View.VISIBLE);
				scoreObtainedIncremental1.setText(
						incrementalScore.optString("incremental_score1"));
				if (!TextUtils.isEmpty(
						incrementalScore.optString("incr1_increase")))
					scoreObtainedIncremental1.setText(
							scoreObtainedIncremental1.getText() + "  (+" +
									incrementalScore.optString("incr1_increase") + ")");

				if (!TextUtils.isEmpty(
						incrementalScore.optString("incr1_percent")))
					percentIncremental1.setText(
							incrementalScore.optString("incr1_percent") + "%");

				if (!TextUtils.isEmpty(
						incrementalScore.optString("incr1_percent_increase")))
					percentIncremental1.setText(
							percentIncremental1.getText() + "  (+" +
									incrementalScore.optString("incr1_percent_increase") + "%)");
			}
			// Incremental2 score
			if (TextUtils.isEmpty(
					incrementalScore.optString("incremental_score2")) ||
					incrementalScore.optString("incremental_score2").equalsIgnoreCase("null")) {
				llIncremental2.setVisibility(View.GONE);
			} else {
				// Same steps as the first incremental row, using the incr2_ keys.
				llIncremental2.setVisibility(View.VISIBLE);
				scoreObtainedIncremental2.setText(
						incrementalScore.optString("incremental_score2"));
				if (!TextUtils.isEmpty(
						incrementalScore.optString("incr2_increase")))
					scoreObtainedIncremental2.setText(
							scoreObtainedIncremental2.getText() + "  (+" +
									incrementalScore.optString("incr2_increase") + ")");

				if (!TextUtils.isEmpty(
						incrementalScore.optString("incr2_percent")))
					percentIncremental2.setText(
							incrementalScore.optString("incr2_percent") + "%");

				if (!TextUtils.isEmpty(
						incrementalScore.optString("incr2_percent_increase")))
					percentIncremental2.setText(
							percentIncremental2.getText() + "  (+" +
									incrementalScore.optString("incr2_percent_increase") + "%)");
			}
			// Overall score and percent are set independently of the incremental rows and stay
			// visible whenever the card is shown.
			if (!TextUtils.isEmpty(incrementalScore.optString("overall_score")))
				scoreObtainedOverall.setText(incrementalScore.optString("overall_score"));
			if (!TextUtils.isEmpty(incrementalScore.optString("overall_percent")))
				percentOverall.setText(
						incrementalScore.optString("overall_percent") + "%");
		}

	}

	/**
	 * Dispatches by view id. Any exception from a branch is caught and printed, so a failing click
	 * leaves the screen as it was.
	 */
	@Override
	public void onClick(View v) {
		try {
			getFragmentViewHolder();

			switch (v.getId()) {
				case R.id.cvDownload:
					// downloadPdf may return without downloading while storage permission is
					// pending; onRequestPermissionsResult calls it again once the permission is
					// granted.
					downloadPdf();
					break;

				case R.id.cvStartExercise:
					if (mContext != null) {
						// Reopens the popup from the stored static_text. If no reply has been
						// drawn yet, the null object makes the dialog code throw, and that
						// exception is caught and printed.
						showIncremetalTestDialog(staticTextJObject);
					}
					break;

				case R.id.ivRankNA:
					if (mContext != null) {
						showInfoDialog(infoMsg, mContext);
					}
					break;

				case R.id.rlDigitalClass:
					// Opens the digital classroom rank screen for this package and test, passing
					// the ids under camel-case keys.
					EnthuseRankFragment enthuseRankFragment =
							new EnthuseRankFragment();
					Bundle enthuseRankBundle = new Bundle();
					enthuseRankBundle.putString("packageId", packageId);
					enthuseRankBundle.putString("testId", testId);
					enthuseRankFragment.setArguments(enthuseRankBundle);
					addToBackStack(mContext, enthuseRankFragment);
					break;

				case R.id.tvTryAgain:
					if (mContext != null) {
						// With a cached reply, the scorecard is redrawn without a request and
						// without the popup. Otherwise the fetch or the offline panel is chosen,
						// as on view creation.
						if (responseDatObj != null && responseDatObj.length() != 0) {
							rlErrorMsg.setVisibility(View.GONE);
							rlBottom.setVisibility(View.VISIBLE);
							setData(responseDatObj, false);

						} else {
							if (CommonUtils.isConnectionAvailable(mContext)) {
								rlErrorMsg.setVisibility(View.GONE);
								rlBottom.setVisibility(View.VISIBLE);
								callTestOverViewAPI();
							} else {
								svScoreCard.setVisibility(View.GONE);
								rlBottom.setVisibility(View.GONE);
								rlErrorMsg.setVisibility(View.VISIBLE);
								tvErrorMessage.setText(getString(R.string.internet_disconnection));
							}
						}
					}
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows alertMSGString in a centred dialog built from layout_upload_documents_dialog, with a
	 * fixed title. Returns at once when mContext is null. Any exception while building or showing
	 * the dialog is printed, and no dialog appears.
	 */
	public void showInfoDialog(String alertMSGString, Context mContext) {
		if (mContext == null) {
			return;
		}
		try {
			RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.layout_upload_documents_dialog, null, false);
			ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
			RelativeLayout rlMain = (RelativeLayout) dialogView.findViewById(R.id.rlMain);
			TextView title = (TextView) dialogView.findViewById(R.id.title);
			TextView upload_doc_lable = (TextView) dialogView.findViewById(R.id.upload_doc_lable);
			FontUtils.applyFont(title, 1006);
			FontUtils.applyFont(upload_doc_lable, 1005);
			rlMain.setBackgroundResource(R.drawable.backround_rounder_white);
			title.setText("Rank Display Criteria");
			title.setTextColor(Color.parseColor("#303E9F"));
			upload_doc_lable.setText(alertMSGString);

			// The inflated dialogView becomes the content because setContentView(dialogView) runs
			// last. ivClose and the texts set above belong to that inflated view, so their
			// settings and listener take effect.
			final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.layout_upload_documents_dialog);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

			// A transparent window background lets rlMain's own background show instead of the
			// default dialog frame. Clearing FLAG_BLUR_BEHIND keeps the content behind unblurred,
			// and the window spans the full width with height wrapping its content.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			wlp.gravity = Gravity.CENTER;
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
			window.setAttributes(wlp);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(dialogView);
			dialog.show();
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The parameter mContext shadows the field. The null check reads the
						// parameter, while isFinishing is called on the fragment's own field.
						if (dialog != null && mContext != null && !TestScoreCardFragment.this.mContext.isFinishing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both attach overloads funnel into onAttachToContext. When both run, mContext is simply
	 * assigned the same activity twice.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onAttachToContext(activity);
	}

	/**
	 * The cast requires the host to be a FragmentActivity; any other Context type throws
	 * ClassCastException here.
	 */
	private void onAttachToContext(Context context) {
		if (context != null) {
			mContext = (FragmentActivity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	/**
	 * Shows the incremental exercise prompt with texts from static_text, and hides the
	 * start-exercise card while it is up. The start button dismisses the prompt, pushes
	 * IncrementalAnalysisPagerTestFragment with this test's ids, name and marks, then sends
	 * createQuiz and logs an event. The skip button also sends createQuiz and logs an event, but
	 * shows the start-exercise card again so onClick can reopen the prompt.
	 */
	void showIncremetalTestDialog(JSONObject staticTextJObject) {
		try {
			if (mContext == null) {
				return;
			}
			cvStartExercise.setVisibility(View.GONE);
			View rootView = layoutInflater.inflate(R.layout.layout_dialog_overview_incremental_test,
					null);
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.create();

			// Non-cancelable, so back presses and outside taps do nothing; only the two buttons
			// close the prompt.
			dialog.setCancelable(false);

			TextView tvMsg = rootView.findViewById(R.id.tv_msg);
			TextView tv_title = rootView.findViewById(R.id.tv_title);
			TextView tv_incremental_test = rootView.findViewById(R.id.tv_incremental_test);
			TextView tv_analysis = rootView.findViewById(R.id.tv_analysis);

			tv_title.setText(staticTextJObject.optString("heading"));
			tv_analysis.setText(staticTextJObject.optString("skip_btn_text"));
			tv_incremental_test.setText(staticTextJObject.optString("click_btn_text"));
			tvMsg.setText(staticTextJObject.optString("heading_msg"));

			tv_incremental_test.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext != null && dialog != null && !mContext.isFinishing()) {

						dialog.dismiss();
						IncrementalAnalysisPagerTestFragment incrementalPagerScorecardFragment =
								new IncrementalAnalysisPagerTestFragment();
						Bundle bundle = new Bundle();
						bundle.putString("selected_test_name", testName);
						bundle.putString("test_id", testId);
						bundle.putString("package_id", packageId);
						bundle.putString("type", type);
						bundle.putString("marks", marks);
						bundle.putString("max_marks", maxMarks);
						bundle.putString("package_name", packageName);
						// Marks the entry point as analysis_flow for the pushed screen.
						bundle.putString("from", "analysis_flow");

						incrementalPagerScorecardFragment.setArguments(bundle);
						BaseMaterialFragment.addToBackStack(mContext, incrementalPagerScorecardFragment);
						// createQuiz is sent after the new screen is pushed. Its reply only shows
						// a toast or a status dialog through mContext, so navigation does not wait
						// on it.
						createQuiz(testId, packageId, type);
						Bundle params = new Bundle();
						params.putString("user_id",
								OnlineTestPreferences.getString(mContext, "username"));
						params.putString("test_name", testName);
						params.putString("test_id", testId);
						CommonUtils.pushCustomEvent(mContext,
								"test_analysis_incremental_mark_ex_start", params);

					}
				}
			});
			tv_analysis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext != null && dialog != null && !mContext.isFinishing()) {
						createQuiz(testId, packageId, type);
						dialog.dismiss();
						Bundle params = new Bundle();
						params.putString("user_id",
								OnlineTestPreferences.getString(mContext, "username"));
						params.putString("test_name", testName);
						params.putString("test_id", testId);
						CommonUtils.pushCustomEvent(mContext,
								"test_start_mark_for_review_later", params);
						// Brings the card back, since it was hidden when the prompt opened.
						cvStartExercise.setVisibility(View.VISIBLE);

					}

				}
			});

			// The view is set before show, so the dialog is displayed with the filled texts and
			// listeners.
			dialog.setView(rootView);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the create-quiz request, uncached and tagged CREATE_QUIZ_ID. On a valid reply with
	 * status success and a non-empty error, the error is shown as a toast; other valid replies are
	 * silent. If the fragment is detached, the activity is finishing or validation fails, the
	 * status dialog is shown when mContext is still set. Network errors are ignored.
	 */
	void createQuiz(String testId, String packageId, String type) {
		StringRequest request = new StringRequest(Request.Method.POST,
				WebServiceConstants.CREATE_NEW_QUIZ_API,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jobj = null;
						try {
							jobj = new JSONObject(response);
							if (mContext != null && !mContext.isFinishing()
									&& ValidationUtils.validateVolleyResponse(jobj, getActivity())) {
								if (jobj.optString("status").equalsIgnoreCase("success")) {
									if (jobj.has("error") && jobj.optString("error").length() > 0) {
										if (mContext != null) {
											Toast.makeText(mContext, jobj.optString("error"),
													Toast.LENGTH_SHORT).show();
										}

									}
								}
							} else {
								if (mContext != null) {
									CommonUtils.showStatusMessageDialog(jobj.optString("status"), "",
											mContext, true);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			public Map<String, String> getParams() {
				// Parameters are built when Volley sends the request, reading mContext and the
				// captured ids at that moment.
				return PostParameters.makeGetIncrementalTestParams(mContext, testId, packageId, type);
			}
		};
		request.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(request, CREATE_QUIZ_ID);

	}

	/**
	 * Shows the loading dialog and queues the scorecard POST with this fragment as both listeners,
	 * so onResponse or onErrorResponse hides the dialog again. Caching is off, so each call
	 * reaches the server.
	 */
	private void callTestOverViewAPI() {
		try {

			if (mContext == null) {
				return;
			}

			showLoadingDialog(mContext, "Loading...");

			StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_SCORECARD_API, this, this) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Built at send time from the ids that onCreate read out of the arguments.
					return PostParameters.makeTestOverviewParams(mContext, testId, packageId, type);

				}
			};
			stringRequest.setShouldCache(false);
			AppController.getInstance().addToRequestQueue(stringRequest, ID_SCORECARD_DATA_API);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a bottom-aligned dialog. Its underlined Start Exercise title opens the incremental
	 * exercise like the start button in showIncremetalTestDialog, adds a resume_id argument, and
	 * sends createQuiz. The close icon only dismisses. Views are found in the inflated dialogView,
	 * which is the content set last.
	 */
	public void showStartInstructionDialog() {
		if (mContext == null) {
			return;
		}

		RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_upload_documents_dialog, null, false);
		ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView upload_doc_lable = (TextView) dialogView.findViewById(R.id.upload_doc_lable);
		final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_upload_documents_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wlp.gravity = Gravity.BOTTOM;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
		window.setAttributes(wlp);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		title.setTextColor(getResources().getColor(R.color.md_blue_600));
		title.setText("Start Exercise");
		title.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		upload_doc_lable.setText(getString(R.string.start_excercise));
		dialog.setContentView(dialogView);
		dialog.show();
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext != null && dialog != null && !mContext.isFinishing()) {
					dialog.dismiss();
					IncrementalAnalysisPagerTestFragment incrementalPagerScorecardFragment =
							new IncrementalAnalysisPagerTestFragment();
					Bundle bundle = new Bundle();
					bundle.putString("selected_test_name", testName);
					bundle.putString("test_id", testId);
					bundle.putString("package_id", packageId);
					bundle.putString("type", type);
					bundle.putString("resume_id", "98998");
					bundle.putString("marks", marks);
					bundle.putString("max_marks", maxMarks);
					bundle.putString("package_name", packageName);
					bundle.putString("from", "analysis_flow");

					incrementalPagerScorecardFragment.setArguments(bundle);
					BaseMaterialFragment.addToBackStack(mContext, incrementalPagerScorecardFragment);
					createQuiz(testId, packageId, type);
					Bundle params = new Bundle();
					params.putString("user_id",
							OnlineTestPreferences.getString(mContext, "username"));
					params.putString("test_name", testName);
					params.putString("test_id", testId);
					CommonUtils.pushCustomEvent(mContext,
							"test_analysis_incremental_mark_ex_start", params);


				}
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext != null && dialog != null && !mContext.isFinishing()) {
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * Needs mContext and, on API 23 to 28, granted storage permission. Without the permission,
	 * haveStoragePermission requests it and this method returns, to be called again from
	 * onRequestPermissionsResult. Exceptions from building or enqueuing the request are printed,
	 * and no toast is shown.
	 */
	private void downloadPdf() {
		if (mContext == null) {
			return;
		}

		try {
			if (!haveStoragePermission()) {
				return;
			}
			// download_link is appended to the base URL, so it is expected to be a relative path.
			// For example, the base plus reports/t1.pdf gives the report's full address.
			String pdfUrl = WebServiceConstants.BASE_URL_ONLINETEST + dowlodingPdfPath;
			Uri uri = Uri.parse(pdfUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.allowScanningByMediaScanner();
			request.setTitle(testName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// Saves into the public Downloads folder as testName.pdf, with a notification that
			// stays visible after the download completes.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, testName + ".pdf");

			if (mContext != null) {
				DownloadManager downloadmanager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				// The download runs in the system download service; the toast only confirms that
				// it was queued.
				downloadmanager.enqueue(request);
				Toast.makeText(FacebookSdk.getApplicationContext(), "Downloading file in background...", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean haveStoragePermission() {
		// Before API 23 storage permission is granted at install time, so no runtime check is
		// needed. From API 29 DownloadManager writes to the public Downloads without it.
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
			if (mContext != null && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				// onRequestPermissionsResult treats every result as the reply to this request,
				// whatever its request code.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Counts entries equal to -1, the value of PackageManager.PERMISSION_DENIED. Any denial, or an
	 * empty array as delivered when a request is interrupted, shows Permission Denied. Otherwise
	 * downloadPdf runs again and now passes the permission check.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0) {
			int denied = 0;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == -1) {
					denied++;
				}
			}
			if (denied > 0) {
				if (mContext != null) {
					Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
			} else {
				downloadPdf();
			}
		} else {
			if (mContext != null) {
				Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the scorecard's views. Java runs these field initializers after super(base) returns,
	 * so getViewById is called only once the base constructor has finished.
	 */
	public class ScoreFragmentViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {
		private final LinearLayout scoreInfoLinearLayout = (LinearLayout) getViewById(R.id.scoreInfoLinearLayout);
		private final TextView rankNumberTextView = (TextView) getViewById(R.id.rankNumberTextView);
		private final TextView rankTextView = (TextView) getViewById(R.id.rankTextView);
		private final TextView dateTextView = (TextView) getViewById(R.id.dateTextView);
		private final TextView totalTimeTakenTextView = (TextView) getViewById(R.id.totalTimeTakenTextView);

		private final TextView tvDownloadReport = (TextView) getViewById(R.id.tvDownloadReport);
		private final ImageView ivDownloadReport = (ImageView) getViewById(R.id.ivDownloadReport);
		private final ImageView ivRankNA = (ImageView) getViewById(R.id.ivRankNA);
		private final CardView cvDownload = (CardView) getViewById(R.id.cvDownload);

		private final RelativeLayout rlDigitalClass;
		private final TextView tvStatusMsg;

		public ScoreFragmentViewHolder(View base) {
			super(base);
			// These two are looked up directly on base in the constructor body rather than through
			// getViewById.
			rlDigitalClass = base.findViewById(R.id.rlDigitalClass);
			tvStatusMsg = base.findViewById(R.id.tvStatusMsg);
			// Html.fromHtml with a mode flag exists from API 24; older versions use the
			// one-argument form. The markup colours parts of the banner text and bolds the word
			// Digital.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your" +
								"</font> <b><font color=#F0ED39>Digital</font></b> <font color=#FFFFFF>" +
								"Classroom Rank</font>",
						Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
			} else {
				tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your" +
						"</font> <b><font color=#F0ED39>Digital</font></b> <font color=#FFFFFF>" +
						"Classroom Rank</font>")); // or for older api
			}
		}
	}

}
