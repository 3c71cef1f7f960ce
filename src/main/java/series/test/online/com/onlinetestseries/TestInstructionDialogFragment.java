/*
 * Shows a test's instructions, or one section's header and instructions, as styled HTML in a
 * WebView inside a dialog that cannot be cancelled. A caller gets an instance from newInstance and
 * must call setLanguageInstructions before the view holder is built, because
 * onFragmentViewHolderCreated reads the stored test data, type and section key. With no language
 * list, one HTML block is loaded directly. Otherwise two spinners share one adapter over the
 * language list: one reports the chosen default language to the listener, the other switches the
 * instruction translation shown. The attached activity is kept from attach to detach and checked
 * before dismissing or showing an alert.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import series.test.online.com.onlinetestseries.model.TestData;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;

public class TestInstructionDialogFragment extends BaseMaterialFragment implements View.OnClickListener {

    private TestData testDataModel;
    private LanguageSelectionListener mLanguageSelectionListener;
    private FragmentActivity mActivity;
    private String selectedSectionKey;
    private String instruction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, it can only be closed through the button layout
        // handled in onClick.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogCustomStyle);
        setCancelable(false);
    }

    @Override
    public TestInstructionsViewHolder getFragmentViewHolder() {
        return (TestInstructionsViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder viewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState);
        getFragmentViewHolder().testStartLayout.setOnClickListener(this);
        // The start button is relabelled "Back" because clicking it only dismisses the dialog.
        getFragmentViewHolder().startTest.setText("Back");
        getFragmentViewHolder().chooseLngTv.setText("Select your default language");
        // If setLanguageInstructions was never called, nothing is loaded and the WebView stays
        // empty.
        if (testDataModel != null) {
            if (testDataModel.getLanguages() == null || testDataModel.getLanguages().isEmpty()) {
                // The type is matched case-insensitively: "testInstruction" shows test-level text,
                // and any other value shows the header of the section under selectedSectionKey.
                // The type must be non-null here.
                if (instruction.equalsIgnoreCase("testInstruction")) {
                    getFragmentViewHolder().instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText(testDataModel.getTestInstruction()), "text/html", "utf-8", null);
                } else {
                    // The section key must exist in the sections map for the header lookup to
                    // succeed.
                    getFragmentViewHolder().instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText(testDataModel.getSections().get(selectedSectionKey).getHeader()), "text/html", "utf-8", null);
                }
            } else {
                showLanguageInstructions();
            }
        }
    }

    @Override
    public TestInstructionsViewHolder createFragmentViewHolder(View view) {
        return new TestInstructionsViewHolder(view);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_instruction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTestButtonLayout:
                if (getDialog() != null) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // The dialog is dismissed only while an activity is attached and not
                        // finishing.
                        getDialog().dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Nothing is read from the bundle, so the values given to setLanguageInstructions are not
     * restored through this path.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder viewHolder, Bundle savedInstanceState) {

    }

    /**
     * Nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder viewHolder, Bundle savedInstanceState) {

    }

    /**
     * Field initializers run after the BaseFragmentViewHolder constructor, so getViewById can
     * already resolve views from itemView here.
     */
    public class TestInstructionsViewHolder extends BaseFragmentViewHolder {

        TextView startTest = getViewById(R.id.startTestTextView);
        TextView chooseLngTv = getViewById(R.id.choose_lng_tv);
        WebView instructionWebView = getViewById(R.id.instruction_web_view);
        Spinner languageSpinner = getViewById(R.id.language_spinner);
        LinearLayout testStartLayout = getViewById(R.id.startTestButtonLayout);
        LinearLayout lngDropDownContainer = getViewById(R.id.ll_lng_spinner);
        LinearLayout llChooseLanguage = getViewById(R.id.ll_lng_choose);
        Spinner insrTransSpinner;
        ImageView languageInfoIcon;

        public TestInstructionsViewHolder(View itemView) {
            super(itemView);
            instructionWebView = getViewById(R.id.instruction_web_view);
            // The translation spinner and the info icon are looked up in the constructor instead
            // of at their declarations.
            insrTransSpinner = getViewById(R.id.instr_language_spinner);
            languageInfoIcon = getViewById(R.id.language_info_icon);
        }
    }

    /**
     * Implemented by the caller to receive the language picked in the default-language spinner.
     */
    public interface LanguageSelectionListener {
        void onLanguageSelect(String selectedLanguage);
    }

    public static TestInstructionDialogFragment newInstance() {
        return new TestInstructionDialogFragment();
    }

    /**
     * Only stores its arguments; the view holder reads them later, so this must run before the
     * view is created. sectionId is used only when type is not "testInstruction".
     */
    public void setLanguageInstructions(String type, String sectionId, TestData testDataModel, LanguageSelectionListener listener) {
        this.testDataModel = testDataModel;
        this.mLanguageSelectionListener = listener;
        this.selectedSectionKey = sectionId;
        this.instruction = type;
    }

    public void showLanguageInstructions() {
        final TestInstructionsViewHolder viewHolder = getFragmentViewHolder();
        // Consume long clicks so the instruction text can't be selected
        viewHolder.instructionWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The language controls appear only on this path, which runs when the test has a non-empty
        // language list.
        viewHolder.lngDropDownContainer.setVisibility(View.VISIBLE);
        viewHolder.llChooseLanguage.setVisibility(View.VISIBLE);
        if (mActivity != null && !mActivity.isFinishing()) {
            // Both spinners share this adapter, so a position in either maps to the same index in
            // getLanguages().
            ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(mActivity, R.layout.language_spinner_item, testDataModel.getLanguages());
            viewHolder.languageSpinner.setAdapter(languageAdapter);
            viewHolder.insrTransSpinner.setAdapter(languageAdapter);
            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentAdapter, View view, int position, long id) {
                    if (mLanguageSelectionListener != null && testDataModel != null) {
                        // For example, with languages ["English", "Hindi"], position 1 reports
                        // "Hindi".
                        mLanguageSelectionListener.onLanguageSelect(testDataModel.getLanguages().get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            viewHolder.insrTransSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen position is turned into a language name, which then keys the
                    // translation map: the test-level map for "testInstruction", or the selected
                    // section's map otherwise.
                    if (instruction.equalsIgnoreCase("testInstruction")) {
                        viewHolder.instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText(testDataModel.getInstructionsLangMap().get(testDataModel.getLanguages().get(position))), "text/html", "utf-8", null);
                    } else {
                        viewHolder.instructionWebView.loadDataWithBaseURL(null, getFormattedHtmlText(testDataModel.getSections().get(selectedSectionKey).getSectionInstructionsLangMap().get(testDataModel.getLanguages().get(position))), "text/html", "utf-8", null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The info icon opens an alert with the language help text, but only while the activity is
        // alive.
        viewHolder.languageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    AlertDialogHelper.showAlertDialog(mActivity, null, getString(R.string.languae_info));
                }
            }
        });
        // A saved language preselects both spinners. indexOf returns -1 when that language is not
        // in the list. Any exception thrown while setting the selection is caught and printed, so
        // the dialog still opens.
        if (testDataModel.getSelectedLang() != null) {
            try {
                viewHolder.insrTransSpinner.setSelection(testDataModel.getLanguages().indexOf(testDataModel.getSelectedLang()));
                viewHolder.languageSpinner.setSelection(testDataModel.getLanguages().indexOf(testDataModel.getSelectedLang()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the given fragment in a full HTML page whose body uses a font loaded from the app's
     * assets. The text is appended unescaped, so it can carry its own markup.
     */
    public String getFormattedHtmlText(String text) {
        StringBuilder htmlText = new StringBuilder();
        htmlText.append("<html><head><style>");
        htmlText.append("@font-face {font-family: 'HelveticaNeueLTCom_MdCn';src: url('file:///android_asset/HelveticaNeueLTCom_MdCn.ttf');}");
        htmlText.append("body {font-family: 'HelveticaNeueLTCom_MdCn';}");
        htmlText.append("</style></head><body>");
        htmlText.append(text);
        htmlText.append("</body></html>");
        return htmlText.toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Deprecated overload that some platform levels call instead of the Context version. Both
     * overloads funnel into onAttachToContext and set the same field.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * The context is cast to FragmentActivity, so attaching to any other kind of context throws
     * ClassCastException.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes the later activity checks fail, so dismissals and alerts
        // are skipped after detach.
        mActivity = null;
    }
}
