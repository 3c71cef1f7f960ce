/*
 * Renders each TestPackageObjectItem as a card row in a RecyclerView list. It shows the test name
 * and type, and sets which action buttons appear: take test, analysis, download and syllabus.
 * onBindViewHolder first resets every view to a default state, because holders are recycled. It
 * then applies the item's flags and test status in a fixed order, and applies the selection
 * highlight last so that it overrides any earlier background. Button taps are not handled per row:
 * each button carries its adapter position as a tag, and the adapter's single onClick hands the
 * view and that position to the registered OnItemClickListener.
 */
package series.test.online.com.onlinetestseries;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.FontUtils;

public class TestPackageItemCustomAdapter extends RecyclerView.Adapter<TestPackageItemCustomAdapter.CustomViewHolder> implements View.OnClickListener {
	/**
	 * Backing list, held by reference and not copied, so changes the caller makes to it show up
	 * after the next bind; getItemCount treats a null list as empty.
	 */
	ArrayList<TestPackageObjectItem> data = new ArrayList<TestPackageObjectItem>();
	Context mContext;
	/**
	 * Read in two places: by onBindViewHolder for highlighting and by each CustomViewHolder when
	 * it is built, to hide or show the description.
	 */
	int actionMode;
	/**
	 * -1 means no row is highlighted in actionMode 0, because adapter positions start at 0.
	 */
	private int selectedPos = -1;
	OnItemClickListener mItemClickListener;

	/*
	 * actionMode 0 highlights the row at selectedPos; actionMode 1 highlights the row matching each item's own
	 * selected position and hides the description text.
	 * */
	public TestPackageItemCustomAdapter(Context context, ArrayList<TestPackageObjectItem> data, int actionMode, int selectedPos) {
		this.data = data;
		this.mContext = context;
		this.actionMode = actionMode;
		setSelectedPos(selectedPos);
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_row, null);
		return new CustomViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CustomViewHolder holder, int position) {
		// Every view touched below is first reset to a default, because a recycled holder still
		// carries the visibility, text and colour from the last item bound to it.
		final TestPackageObjectItem testPackageObjectItem = data.get(position);
		holder.parentRL.setBackgroundColor(mContext.getResources().getColor(R.color.White));

		if (TextUtils.isEmpty(testPackageObjectItem.getKvypFreeTest())) {
			holder.textView.setText(testPackageObjectItem.getName());
		} else {
			holder.textView.setText(testPackageObjectItem.getName());
		}

		// A non-empty SAT/MAT name replaces the name set just above; getSatMatTestName is null
		// unless set through its setter, and TextUtils.isEmpty treats null as empty.
		if(!TextUtils.isEmpty(testPackageObjectItem.getSatMatTestName())){
			holder.textView.setText(testPackageObjectItem.getSatMatTestName());
		}

		holder.descriptionTextView.setText(testPackageObjectItem.getDisplayType());

		holder.tvTakeTest.setOnClickListener(this);
		holder.tvViewSyllabus.setOnClickListener(this);
		holder.tvAnalysis.setOnClickListener(this);
		holder.tvDownload.setOnClickListener(this);

		// The position is stored as a tag on each button because all four share this adapter as
		// listener, and onClick reads the tag back to learn which row was tapped.
		holder.tvTakeTest.setTag(position);
		holder.tvAnalysis.setTag(position);
		holder.tvDownload.setTag(position);
		holder.tvViewSyllabus.setTag(position);

		holder.notAvailableText.setVisibility(View.GONE);
		holder.llButtons.setVisibility(View.VISIBLE);
		holder.tvTakeTest.setText(testPackageObjectItem.getTestStatusText());
		holder.lockedImageview.setVisibility(View.GONE);
		holder.upgradeIcon.setVisibility(View.GONE);

		// getSyllabus is null when the JSON lacked a "paper_syllabus" object, so only tests with
		// syllabus data show this button.
		if (testPackageObjectItem.getSyllabus() == null)
			holder.tvViewSyllabus.setVisibility(View.GONE);
		else
			holder.tvViewSyllabus.setVisibility(View.VISIBLE);

		holder.tvViewSyllabus.setText("Pattern & Syllabus");

		// The AIOOT flag wins over the free-package strip: an item with is_aioot "yes" gets the
		// green heading and tinted row even if show_free_package_strip is also set. The literal
		// "null" is rejected in the next branch because optString turns a JSON null into that
		// text.
		if (!TextUtils.isEmpty(testPackageObjectItem.getIsAioot()) && testPackageObjectItem.getIsAioot().equalsIgnoreCase("yes")) {
			holder.tvIsAiootHeading.setText(mContext.getResources().getString(R.string.all_india_open_online_test));
			holder.tvIsAiootHeading.setVisibility(View.VISIBLE);
			holder.tvIsAiootHeading.setBackgroundResource(R.color.c_green_aiot);
			holder.parentRL.setBackgroundResource(R.color.c_light_green_aiot);

		} else if (!TextUtils.isEmpty(testPackageObjectItem.getKvypFreeTest()) && !testPackageObjectItem.getKvypFreeTest().equalsIgnoreCase("null")) {
			holder.tvIsAiootHeading.setText(testPackageObjectItem.getKvypFreeTest());
			holder.tvIsAiootHeading.setBackgroundResource(R.color.c_green_aiot);
			holder.tvIsAiootHeading.setVisibility(View.VISIBLE);
			holder.parentRL.setBackgroundResource(R.color.White);

		} else {
			holder.tvIsAiootHeading.setVisibility(View.GONE);
			holder.parentRL.setBackgroundResource(R.color.White);
		}

		// Download shows when show_download_button is 1 or a test_pdf value exists; for example, a
		// flag of 0 with test_pdf "x.pdf" still shows the button.
		if (testPackageObjectItem.getIsShowDownload() == 1) {
			holder.tvDownload.setText("Download");
			holder.cvDownload.setCardBackgroundColor(mContext.getResources().getColor(R.color.analysis_btn_color));
			holder.cvDownload.setVisibility(View.VISIBLE);

		} else if (TextUtils.isEmpty(testPackageObjectItem.getTestPdf()) == false) {
			holder.tvDownload.setText("Download");
			holder.cvDownload.setCardBackgroundColor(mContext.getResources().getColor(R.color.analysis_btn_color));
			holder.cvDownload.setVisibility(View.VISIBLE);
		} else {
			holder.cvDownload.setVisibility(View.GONE);
		}

		// getTestStatus comes from optString, which never returns null, so calling
		// equalsIgnoreCase on it here and below cannot fail on a missing key.
		if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("complete")) {
			holder.tvAnalysis.setText(testPackageObjectItem.getTestStatusText());
			holder.cvAnalysis.setCardBackgroundColor(mContext.getResources().getColor(R.color.analysis_btn_color));
			holder.cvAnalysis.setVisibility(View.VISIBLE);
		} else {
			holder.cvAnalysis.setVisibility(View.GONE);
		}

		holder.cvTakeTest.setVisibility(View.VISIBLE);

		// A second attempt takes priority over every test status. A quiz_id with second_attempt
		// "2" and quiz_status "no" gives "Resume 2nd Attempt"; any other quiz_status gives "2nd
		// Attempt". A second_attempt of "0" or "" falls through to the status checks.
		if (!TextUtils.isEmpty(testPackageObjectItem.getQuizId()) && !TextUtils.isEmpty(testPackageObjectItem.getSecondAttempt()) && !testPackageObjectItem.getSecondAttempt().equalsIgnoreCase("0")) {
			if (testPackageObjectItem.getQuizStatus().equalsIgnoreCase("no")) {
				holder.tvTakeTest.setText("Resume 2nd Attempt");
				holder.cvTakeTest.setCardBackgroundColor(mContext.getResources().getColor(R.color.resume_btn_color));
			} else {
				holder.tvTakeTest.setText("2nd Attempt");
				holder.cvTakeTest.setCardBackgroundColor(mContext.getResources().getColor(R.color.attempt_green_btn_color));
			}

		} else if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("attempt") ||
				(!TextUtils.isEmpty(testPackageObjectItem.getShowExtraAttempt()) && testPackageObjectItem.getShowExtraAttempt().equalsIgnoreCase("yes"))) {
			// The button text is replaced only when extra_attempt_text was present in the JSON;
			// otherwise it keeps the status text set earlier.
			if (!TextUtils.isEmpty(testPackageObjectItem.getShowExtraAttempt()) && testPackageObjectItem.getShowExtraAttempt().equalsIgnoreCase("yes") && testPackageObjectItem.getExtraAttemptText() != null) {
				holder.tvTakeTest.setText(testPackageObjectItem.getExtraAttemptText());
			}
			holder.cvTakeTest.setCardBackgroundColor(mContext.getResources().getColor(R.color.attempt_green_btn_color));
		} else if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("resume")) {
			holder.cvTakeTest.setCardBackgroundColor(mContext.getResources().getColor(R.color.resume_btn_color));
		} else if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("locked_for_partial")) {
			holder.cvTakeTest.setCardBackgroundColor(mContext.getResources().getColor(R.color.upgrade_btn_color));
			holder.upgradeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.cvTakeTest.setVisibility(View.GONE);
		}

		// These statuses replace the whole button row with a message. For "not_available_yet", the
		// text becomes "Available on", a line break, then the date that CommonUtils.parseDate
		// formats from the status text, each part in its own colour.
		if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("not_available_yet")) {
			holder.notAvailableText.setVisibility(View.VISIBLE);
			Spannable wordtoSpan = new SpannableString("Available on" + "\n");
			wordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_dashboard_papers_text)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			CharSequence formattedDate = CommonUtils.parseDate(testPackageObjectItem.getTestStatusText(), false);

			Spannable wordtoSpan2 = new SpannableString(formattedDate);
			wordtoSpan2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.available_date_text_color)), 0, wordtoSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.notAvailableText.setText(wordtoSpan);
			holder.notAvailableText.append(wordtoSpan2);
			holder.llButtons.setVisibility(View.GONE);
		} else if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("locked")) {
			holder.notAvailableText.setVisibility(View.VISIBLE);
			holder.notAvailableText.setText(testPackageObjectItem.getTestStatusText());
			holder.notAvailableText.setText(testPackageObjectItem.getTestStatusText());
			holder.lockedImageview.setVisibility(View.VISIBLE);
			holder.llButtons.setVisibility(View.GONE);
		} else if (testPackageObjectItem.getTestStatus().equalsIgnoreCase("expired")) {
			holder.notAvailableText.setVisibility(View.VISIBLE);
			holder.notAvailableText.setText(testPackageObjectItem.getTestStatusText());
			holder.llButtons.setVisibility(View.GONE);
		}

		// Runs last, so the highlight overrides every background set above. In mode 0 the
		// adapter's selectedPos is compared with the row. In mode 1 each item's own clickedPos is
		// compared instead; for example, an item at position 3 whose clickedPos is 3 is
		// highlighted.
		if (position == selectedPos && actionMode == 0)
			holder.parentRL.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg_highlighted));
		else if (actionMode == 1 && testPackageObjectItem.getSelectedPos() > -1 && position == testPackageObjectItem.getSelectedPos())
			holder.parentRL.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg_highlighted));
	}

	@Override
	public int getItemCount() {
		return (null != data ? data.size() : 0);
	}

	/**
	 * Inner (non-static) class, so it can read the adapter's actionMode while it is being built.
	 */
	public class CustomViewHolder extends RecyclerView.ViewHolder {
		TextView textView;

		private final TextView notAvailableText;
		TextView descriptionTextView, tvTakeTest, tvAnalysis, tvDownload, tvViewSyllabus, tvBtnSecondAttempt, tvIsAiootHeading;
		ImageView lockedImageview, upgradeIcon;
		CardView cvTakeTest, cvAnalysis, cvDownload;
		LinearLayout llButtons;
		RelativeLayout parentRL;

		public CustomViewHolder(View view) {
			super(view);
			textView = (TextView) view.findViewById(R.id.textViewName);
			parentRL = view.findViewById(R.id.parentRL);
			descriptionTextView = (TextView) view.findViewById(R.id.textViewDescription);

			// Decided once per holder at creation time, so changing actionMode later does not
			// update holders that already exist.
			if (actionMode == 1)
				descriptionTextView.setVisibility(View.GONE);
			else
				descriptionTextView.setVisibility(View.VISIBLE);

			tvTakeTest = (TextView) view.findViewById(R.id.tv_take_test);
			tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
			tvDownload = (TextView) view.findViewById(R.id.tv_download);
			cvTakeTest = (CardView) view.findViewById(R.id.cv_take_test);
			cvAnalysis = (CardView) view.findViewById(R.id.cv_analysis);
			cvDownload = (CardView) view.findViewById(R.id.cv_download);
			llButtons = (LinearLayout) view.findViewById(R.id.ll_buttons);
			FontUtils.applyFont(descriptionTextView, 1004);
			FontUtils.applyFont(tvTakeTest, 1004);
			FontUtils.applyFont(tvAnalysis, 1004);
			FontUtils.applyFont(tvDownload, 1004);
			notAvailableText = (TextView) view.findViewById(R.id.notAvailableText);
			FontUtils.applyFont(notAvailableText, 1004);
			lockedImageview = (ImageView) view.findViewById(R.id.lockedImageview);
			upgradeIcon = (ImageView) view.findViewById(R.id.upgrade_icon);
			tvViewSyllabus = view.findViewById(R.id.tv_view_syllabus);
			tvIsAiootHeading = view.findViewById(R.id.tv_aiot_heading);
		}
	}

	/**
	 * Only stores the value; the caller must refresh the list (for example with
	 * notifyDataSetChanged) before the new highlight appears.
	 */
	public void setSelectedPos(int pos) {
		this.selectedPos = pos;
	}

	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	/**
	 * Shared by all four row buttons; the unboxing cast relies on onBindViewHolder having set an
	 * Integer tag on each of them.
	 */
	@Override
	public void onClick(View view) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(view, (Integer) view.getTag());
		}
	}
}
