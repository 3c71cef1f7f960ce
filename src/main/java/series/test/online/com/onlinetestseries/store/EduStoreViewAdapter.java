/*
 * Shows a store listing in a RecyclerView from one flat list that mixes String section headings
 * with EduStoreData product rows, and picks the row layout from the element's runtime type.
 * Binding a product row fills its texts and price spinner and attaches click handlers that lead to
 * the CheckoutCallback (add to cart, checkout, remove and add), to the scholarship or schedule
 * fragments, or to dialogs. For products in the "wrapper" category a leaf package must be picked
 * first: the radio dialog writes the pick into the shared productId, wrapperName and
 * pdfSyllabusUrl fields, its OK handler reads them, and both then clear the first two.
 * setStoreListingData must run before the RecyclerView asks for a count, since getItemCount reads
 * the list directly. The context is cast to Activity and FragmentActivity for dialogs and
 * navigation.
 */
package series.test.online.com.onlinetestseries.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

public class EduStoreViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_ITEM as a heading.
     */
    final int TYPE_HEADER = 0;
    final int TYPE_ITEM = 1;
    /**
     * Each element is either a String, which is drawn as a section heading, or an EduStoreData
     * product; the binding code casts on that basis. Dialog handlers replace entries in place with
     * set().
     */
    private ArrayList<Object> mListItems;
    Context mContext;
    CheckoutCallback callback;
    /**
     * Pending leaf-package choice from the radio dialog, shared across every dialog this adapter
     * opens. It is set when a radio button is checked and cleared to "" after OK, Cancel or a
     * wrapper-type pick, so it is empty or null whenever no selection is pending.
     */
    private String productId;
    /**
     * Display name of the pending leaf choice; it is set and cleared together with productId.
     */
    private String wrapperName;
    /**
     * Syllabus PDF url of the pending leaf choice. Cancel and OK do not clear it; it is
     * overwritten on the next radio check.
     */
    private String pdfSyllabusUrl;

    public EduStoreViewAdapter(Context context, CheckoutCallback callback) {
        this.callback = callback;
        mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so later set() calls from the dialogs change
     * that same list, then redraws every row.
     */
    public void setStoreListingData(ArrayList<Object> mListItems) {
        this.mListItems = mListItems;
        notifyDataSetChanged();
    }

    /**
     * A String element gives TYPE_HEADER; any other object is treated as a product row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mListItems.get(position) instanceof String) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edu_store_row, parent, false);
            vh = new CustomViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edu_store_section, parent, false);
            vh = new SectionViewHolder(v);
        }
        return vh;
    }

    /**
     * Headings only get a title and a top margin. Product rows are fully rebound on every call,
     * because holders are recycled and every visibility, text and listener must be reset for the
     * new item. Any exception is caught and printed, which leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof SectionViewHolder) {
                final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                final String text = (String) mListItems.get(position);
                sectionViewHolder.sectionTitle.setText(text);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (LinearLayout.LayoutParams.MATCH_PARENT),
                        (LinearLayout.LayoutParams.WRAP_CONTENT)
                );
                // The first heading sits flush at the top, and every later heading gets a 30px top
                // gap to separate sections.
                if (position == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 30, 0, 0);
                }
                sectionViewHolder.sectionHeaderLl.setLayoutParams(layoutParams);
            } else {
                final CustomViewHolder itemHolder = (CustomViewHolder) holder;
                final EduStoreData currentItem = (EduStoreData) mListItems.get(position);
                // With no image url, any pending load is cancelled and the default logo is shown.
                if (!TextUtils.isEmpty(currentItem.getTestImage())) {
                    // While loading, Picasso shows loading_image; if the load fails it falls back
                    // to the same name_logo used for an empty url.
                    Picasso.get().load(currentItem.getTestImage()).placeholder(R.drawable.loading_image).error(R.drawable.name_logo).into(itemHolder.eduStoreImage);
                } else {
                    Picasso.get().cancelRequest(itemHolder.eduStoreImage);
                    itemHolder.eduStoreImage.setImageResource(R.drawable.name_logo);
                }
                itemHolder.productNameTextView.setText(currentItem.getTestName());
                // Only the exact value 1 shows the new-session badge; any other value hides it.
                if (currentItem.getIs_newSessionLive() == 1) {
                    itemHolder.ivNewSession.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.ivNewSession.setVisibility(View.GONE);
                }

                // Spinner entries are the price types in productPrices order, so spinner index i
                // maps to productPrices.get(i). The listener below relies on that mapping.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < currentItem.getProductPrices().size(); i++) {
                    list.add(currentItem.getProductPrices().get(i).getType());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.item_currency_edustore, list);

                itemHolder.spnCurrency.setAdapter(dataAdapter);
                itemHolder.spnCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // When the user picks a currency, the MRP and the optional bracketed split
                        // price are refreshed from the matching productPrices entry.
                        itemHolder.productPriceTextView.setText(currentItem.getProductPrices().get(position).getProductMrp());

                        if (TextUtils.isEmpty(currentItem.getProductPrices().get(position).getPricing())) {
                            itemHolder.productSplitPriceTextView.setVisibility(View.GONE);
                        } else {
                            itemHolder.productSplitPriceTextView.setVisibility(View.VISIBLE);
                            itemHolder.productSplitPriceTextView.setText("(" + currentItem.getProductPrices().get(position).getPricing() + ")");
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Fills the first price right away so the row shows a price even before the
                // spinner reports a selection. With an empty price list the spinner is empty and
                // the price texts keep whatever the recycled holder held.
                if (currentItem.getProductPrices().size() > 0) {
                    itemHolder.productPriceTextView.setText(currentItem.getProductPrices().get(0).getProductMrp());
                    if (TextUtils.isEmpty(currentItem.getProductPrices().get(0).getPricing())) {
                        itemHolder.productSplitPriceTextView.setVisibility(View.GONE);
                    } else {
                        itemHolder.productSplitPriceTextView.setVisibility(View.VISIBLE);
                        itemHolder.productSplitPriceTextView.setText("(" + currentItem.getProductPrices().get(0).getPricing() + ")");
                    }
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (LinearLayout.LayoutParams.MATCH_PARENT),
                        (LinearLayout.LayoutParams.WRAP_CONTENT)
                );
                // A product row right after a heading gets no top margin, while consecutive
                // products are spaced 10px apart.
                if (mListItems.get(position - 1) instanceof String) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 10, 0, 0);
                }
                itemHolder.eduStoreMainLL.setLayoutParams(layoutParams);
                if (TextUtils.isEmpty(currentItem.getTotalTest())) {
                    itemHolder.noOfTestTextView.setVisibility(View.GONE);
                } else {
                    // For example, a total of "25" is shown as "No. of Tests : 25".
                    itemHolder.noOfTestTextView.setText("No. of Tests : " + currentItem.getTotalTest());
                    itemHolder.noOfTestTextView.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(currentItem.getNoOfTest())) {
                    itemHolder.tvTestDetails.setVisibility(View.VISIBLE);
                    itemHolder.tvTestDetails.setText(currentItem.getNoOfTest());
                } else {
                    itemHolder.tvTestDetails.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(currentItem.getKvypFreeTest())) {
                    itemHolder.tvFreeTest.setVisibility(View.VISIBLE);
                    itemHolder.tvFreeTest.setText(currentItem.getKvypFreeTest());
                } else {
                    itemHolder.tvFreeTest.setVisibility(View.GONE);
                }

                // Whether the price text is visible depends on testPrice, while its text comes
                // from productPrices.
                if (TextUtils.isEmpty(currentItem.getTestPrice())) {
                    itemHolder.productPriceTextView.setVisibility(View.GONE);
                } else {
                    itemHolder.productPriceTextView.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(currentItem.getTestValidityNew())) {
                    itemHolder.validityTextView.setVisibility(View.GONE);
                } else {
                    // The label stays in default colour and the value is drawn on the next line in
                    // number_test_color; see getSpannedString.
                    SpannableString testValidity = getSpannedString("Validity :", currentItem.getTestValidityNew());
                    itemHolder.validityTextView.setText(testValidity);
                    itemHolder.validityTextView.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(currentItem.getTestEligibity())) {
                    itemHolder.eligibiltyTextView.setVisibility(View.GONE);
                } else {
                    SpannableString testEligibity = getSpannedString("Eligibility :", currentItem.getTestEligibity());
                    itemHolder.eligibiltyTextView.setText(testEligibity);
                    itemHolder.eligibiltyTextView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(currentItem.getTestMedium())) {
                    itemHolder.mediumTextView.setVisibility(View.GONE);
                } else {
                    SpannableString testMedium = getSpannedString("Medium :", currentItem.getTestMedium());
                    itemHolder.mediumTextView.setText(testMedium);
                    itemHolder.mediumTextView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(currentItem.getTestDescription())) {
                    itemHolder.descriptionTextView.setVisibility(View.GONE);
                } else {
                    // The description is parsed as HTML. The holder set LinkMovementMethod on this
                    // view, so links in it can be tapped.
                    itemHolder.descriptionTextView.setText(Html.fromHtml(currentItem.getTestDescription()));
                    itemHolder.descriptionTextView.setVisibility(View.VISIBLE);
                }
                // Wrapper products show the leaf-type strip, for example "For Class" and the
                // prompt "Select Class" when the child type is "Class".
                if (currentItem.getCategory().equalsIgnoreCase("wrapper")) {
                    itemHolder.llWrapperType.setVisibility(View.VISIBLE);
                    itemHolder.tvWrapperType.setText("For " + currentItem.getWrapperPkgChildType());
                    itemHolder.tvWrapperName.setText("Select " + currentItem.getWrapperPkgChildType());
                } else {
                    itemHolder.llWrapperType.setVisibility(View.GONE);
                }
                // The wrapper label is set in increasing priority: the "Select ..." prompt, then
                // the leaf already owned, then a leaf newly picked in the dialog, which wins
                // because it is set last.
                if (!TextUtils.isEmpty(currentItem.getLeafProductName())) {
                    itemHolder.tvWrapperName.setText(currentItem.getLeafProductName());
                }
                if (!TextUtils.isEmpty(currentItem.getNewleafNameToAdd())) {
                    itemHolder.tvWrapperName.setText(currentItem.getNewleafNameToAdd());
                }

                itemHolder.checkSheduleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            CommonUtils.moEngageProductClicked(mContext, MoEngageEventConstant.PRODUCT_CLICK, currentItem.getTestId(), currentItem);

                            // The test id is read from the view tag at click time. The tag is set
                            // just after this listener, so it always holds the id of the item last
                            // bound to this holder.
                            String testId = (String) view.getTag();
                            // A wrapper item needs a leaf id. A previously picked leaf opens the
                            // schedule directly, and otherwise the chooser dialog opens in
                            // SCHEDULE_SYLLABUS mode.
                            if (currentItem.getCategory().equalsIgnoreCase("wrapper")) {
                                if (!TextUtils.isEmpty(currentItem.getNewLeafIdToAdd())) {
                                    moveToCheckScheduleList(currentItem.getNewLeafIdToAdd(), currentItem);
                                } else {
                                    showRadioButtonsDialog(currentItem, position, WrapperDialogSource.SCHEDULE_SYLLABUS, itemHolder);
                                }
                            } else {
                                moveToCheckScheduleList(testId, currentItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                itemHolder.checkSheduleTextView.setTag(currentItem.getTestId());

                // The info icon only appears when there is a bottom-dialog title to show in
                // showInstructionDialog.
                if (TextUtils.isEmpty(currentItem.getBottomDialogTitle())) {
                    itemHolder.ivInfo.setVisibility(View.GONE);
                } else {
                    itemHolder.ivInfo.setVisibility(View.VISIBLE);
                }

                if (currentItem.isCartEnable()) {
                    itemHolder.addToCartTextView.setVisibility(View.VISIBLE);
                    itemHolder.buyNowTextView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.addToCartTextView.setVisibility(View.GONE);
                    itemHolder.buyNowTextView.setVisibility(View.GONE);
                }
                // The product id is stored under the productId key on each action view so the
                // click handlers can read it back with getTag(R.id.productId).
                itemHolder.addToCartTextView.setTag(R.id.productId, currentItem.getTestId());
                itemHolder.checkScholarshipText.setTag(R.id.productId, currentItem.getTestId());
                itemHolder.buyNowTextView.setTag(R.id.productId, currentItem.getTestId());
                // Rows always bind collapsed, because the expanded state is kept only on the view
                // and not on the item, so a rebind collapses it again.
                itemHolder.moreDescrLL.setVisibility(View.GONE);
                itemHolder.viewMoreTextView.setText("MORE");

                itemHolder.buyNowTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String currentTestId = (String) view.getTag(R.id.productId);

                        CommonUtils.moEngageBuyNowClicked(mContext, currentTestId, currentItem);

                        Bundle bundle = new Bundle();
                        // The id is sent as "user_id" only when it contains "OL". The price is
                        // that of the first price entry, and a missing entry is printed and
                        // skipped so the event is still sent.
                        if (!TextUtils.isEmpty(currentTestId) && currentTestId.contains("OL")) {
                            bundle.putString("user_id", currentTestId);
                        }
                        bundle.putString("item_name", "Purchase Product Buy Now Click");
                        try {
                            bundle.putString("price", currentItem.getProductPrices().get(0).getProductMrp());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonUtils.pushCustomEvent(mContext, "purchase_product_buy_now_click", bundle);

                        // For a wrapper not yet in the cart there are three paths. A picked leaf
                        // that is not yet in the cart goes straight to checkout. A picked leaf
                        // while another leaf is already in the cart opens the remove-and-buy
                        // dialog. With no pick the chooser opens in BUY_NOW mode. Every other case
                        // checks out with the row's own id.
                        if (currentItem.getCategory().equalsIgnoreCase("wrapper")
                                && !currentItem.isAddedToCart()) {
                            if (!TextUtils.isEmpty(currentItem.getNewLeafIdToAdd()) &&
                                    !currentItem.isLeafAddedToCart()) {
                                callback.callCheckout(currentItem.getNewLeafIdToAdd(), position, currentItem.isAddedToCart(), currentItem);
                            } else if (!TextUtils.isEmpty(currentItem.getNewLeafIdToAdd()) &&
                                    currentItem.isLeafAddedToCart()) {
                                showRemoveAndAddDialog(currentItem, position, true);
                            } else {
                                showRadioButtonsDialog(currentItem, position, WrapperDialogSource.BUY_NOW, itemHolder);
                            }
                        } else {
                            callback.callCheckout(currentTestId, position, currentItem.isAddedToCart(), currentItem);
                        }
                    }
                });

                // Tapping the wrapper name opens the chooser in WRAPPER_TYPE mode, where a pick is
                // applied at once without OK or Cancel.
                itemHolder.rlWrapperName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentItem.getCategory().equalsIgnoreCase("wrapper")) {
                            showRadioButtonsDialog(currentItem, position, WrapperDialogSource.WRAPPER_TYPE, itemHolder);
                        }
                    }
                });

                itemHolder.ivInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInstructionDialog(currentItem.getBottomDialogTitle(), currentItem.getBottomDialogMsg());
                    }
                });

                // The scholarship link only appears for discounted products. For a wrapper it
                // prefers the newly picked leaf, then the owned leaf, and otherwise asks for a
                // pick in CHECK_SCHOLAR_CODE mode.
                if (currentItem.isDiscountAvailabl()) {
                    itemHolder.checkScholarshipText.setVisibility(View.VISIBLE);
                    itemHolder.checkScholarshipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String currentTestId = (String) view.getTag(R.id.productId);

                            if (currentItem.getCategory().equalsIgnoreCase("wrapper")) {
                                if (!TextUtils.isEmpty(currentItem.getNewLeafIdToAdd())) {
                                    callCheckScholarshipScreen(currentItem.getNewLeafIdToAdd());
                                } else if (!TextUtils.isEmpty(currentItem.getLeafProductId())) {
                                    callCheckScholarshipScreen(currentItem.getLeafProductId());
                                } else {
                                    showRadioButtonsDialog(currentItem, position, WrapperDialogSource.CHECK_SCHOLAR_CODE, itemHolder);
                                }
                            } else {
                                callCheckScholarshipScreen(currentTestId);
                            }
                        }
                    });
                } else {
                    itemHolder.checkScholarshipText.setVisibility(View.GONE);
                }

                // The label reflects isAddedToCart, which a WRAPPER_TYPE pick can change. Picking
                // the owned leaf turns the label grey "Added To cart", and picking any other leaf
                // turns it green "Add To cart".
                if (currentItem.isAddedToCart()) {
                    itemHolder.addToCartTextView.setText("Added To cart");
                    itemHolder.addToCartTextView.setTextColor(mContext.getResources().getColor(R.color.add_cart_grey));
                } else {
                    itemHolder.addToCartTextView.setText("Add To cart");
                    itemHolder.addToCartTextView.setTextColor(mContext.getResources().getColor(R.color.add_cart_green));
                }
                itemHolder.addToCartTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String currentTestId = (String) view.getTag(R.id.productId);

                        // A wrapper already in the cart only shows a toast. Otherwise the order of
                        // checks matches Buy Now, but it adds to the cart or opens the
                        // remove-and-add dialog instead of going to checkout.
                        if (currentItem.getCategory().equalsIgnoreCase("wrapper")) {
                            if (currentItem.isAddedToCart()) {
                                Toast.makeText(mContext, "Package already added in your cart.", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!TextUtils.isEmpty(currentItem.getNewLeafIdToAdd()) &&
                                        !currentItem.isLeafAddedToCart()) {
                                    callback.callAddToCart(currentItem.getNewLeafIdToAdd(), position, currentItem);
                                } else if (!TextUtils.isEmpty(currentItem.getNewLeafIdToAdd()) &&
                                        currentItem.isLeafAddedToCart()) {
                                    showRemoveAndAddDialog(currentItem, position, false);
                                } else {
                                    showRadioButtonsDialog(currentItem, position, WrapperDialogSource.ADD_TO_CART, itemHolder);
                                }
                            }
                        } else {
                            mListItems.set(position, currentItem);
                            callback.callAddToCart(currentTestId, position, currentItem);
                        }
                    }
                });
                itemHolder.viewMoreTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle uses the panel's current visibility as its state. Expanding
                        // swaps to "LESS" with the less icon and logs a more-detail event, and
                        // collapsing restores "MORE".
                        if (itemHolder.moreDescrLL.getVisibility() == View.GONE) {
                            itemHolder.moreDescrLL.setVisibility(View.VISIBLE);
                            itemHolder.viewMoreTextView.setText("LESS");
                            itemHolder.viewMoreTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edu_desc_less, 0, 0);
                            Bundle bundle = new Bundle();
                            // This reads the adapter-wide productId field (the pending dialog
                            // pick), not this row's id.
                            if (!TextUtils.isEmpty(productId) && productId.contains("OL")) {
                                bundle.putString("user_id", productId);
                            }
                            bundle.putString("item_name", "Purchase Product Buy Now Click");
                            try {
                                bundle.putString("price", currentItem.getProductPrices().get(0).getProductMrp());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CommonUtils.pushCustomEvent(mContext, "purchase_product_more_detail_click", bundle);
                        } else {
                            itemHolder.moreDescrLL.setVisibility(View.GONE);
                            itemHolder.viewMoreTextView.setText("MORE");
                            itemHolder.viewMoreTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edu_desc_more, 0, 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the scholarship list for one package id, passed under "package_ids", and pushes it on
     * the back stack of the FragmentActivity that mContext must be.
     */
    private void callCheckScholarshipScreen(String testId) {
        ScholarshipListFragment scholarshipListFragment = new ScholarshipListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("package_ids", testId);
        scholarshipListFragment.setArguments(bundle);
        BaseMaterialFragment.addToBackStack((FragmentActivity) mContext, scholarshipListFragment);
    }

    /**
     * Builds a modal, non-cancelable chooser with one radio button per leaf package. The source
     * decides what happens after a pick. WRAPPER_TYPE applies the pick as soon as a button is
     * checked, and every other source waits for OK, which needs a pick and then stores it on the
     * item (except SCHEDULE_SYLLABUS) before calling the matching action.
     */
    private void showRadioButtonsDialog(final EduStoreData currentItem, final int position, final WrapperDialogSource source, CustomViewHolder itemHolder) {
        if (mContext == null) {
            return;
        }

        final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.layout_dialog_wrapper_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.rg_wrapper);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView okTextView = (TextView) dialogView.findViewById(R.id.tv_ok);

        tvTitle.setText(currentItem.getWrapperDialogTitle());

        TextView tv_description = (TextView) dialogView.findViewById(R.id.tv_description);
        if (!TextUtils.isEmpty(currentItem.getBottomDialogMsg())) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(Html.fromHtml(currentItem.getBottomDialogMsg()));
        } else {
            tv_description.setVisibility(View.GONE);
        }

        // INVISIBLE instead of GONE keeps the button row's space in the layout while hiding it in
        // WRAPPER_TYPE mode.
        if (source == WrapperDialogSource.WRAPPER_TYPE) {
            cancelTextView.setVisibility(View.INVISIBLE);
            okTextView.setVisibility(View.INVISIBLE);
        } else {
            cancelTextView.setVisibility(View.VISIBLE);
            okTextView.setVisibility(View.VISIBLE);
        }

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext == null || dialog == null) {
                    return;
                }
                // Cancel drops the pending pick so a later dialog does not act on it;
                // pdfSyllabusUrl is left as is.
                productId = "";
                wrapperName = "";
                dialog.cancel();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK acts only when a radio button was checked in this or an earlier dialog, so
                // productId is non-empty. Otherwise it shows a "Please select ..." toast with the
                // child type, for example "Please select Class".
                if (!TextUtils.isEmpty(productId) && mContext != null && dialog != null) {
                    switch (source) {
                        // Add to cart, scholarship and buy now each first store the picked leaf
                        // id, name and syllabus url on the item so the rebound row shows the pick
                        // and later taps reuse it.
                        case ADD_TO_CART:
                            currentItem.setNewLeafIdToAdd(productId);
                            currentItem.setNewleafNameToAdd(wrapperName);
                            currentItem.setSyllabusPdfPath(pdfSyllabusUrl);
                            mListItems.set(position, currentItem);
                            callback.callAddToCart(productId, position, currentItem);
                            break;
                        case CHECK_SCHOLAR_CODE:
                            currentItem.setNewLeafIdToAdd(productId);
                            currentItem.setNewleafNameToAdd(wrapperName);
                            currentItem.setSyllabusPdfPath(pdfSyllabusUrl);
                            mListItems.set(position, currentItem);
                            callCheckScholarshipScreen(productId);
                            break;
                        case BUY_NOW:
                            currentItem.setNewLeafIdToAdd(productId);
                            currentItem.setNewleafNameToAdd(wrapperName);
                            currentItem.setSyllabusPdfPath(pdfSyllabusUrl);
                            mListItems.set(position, currentItem);
                            callback.callCheckout(productId, position, currentItem.isAddedToCart(), currentItem);
                            break;
                        // Viewing the schedule only navigates; the pick is not stored on the item.
                        case SCHEDULE_SYLLABUS:
                            moveToCheckScheduleList(productId, currentItem);
                            break;
                        default:
                            break;
                    }
                    // Rebinds every row so the wrapper label and cart button reflect the values
                    // just stored on the item.
                    notifyDataSetChanged();
                    if (mContext != null && dialog != null) {
                        dialog.cancel();
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, "Please select " + currentItem.getWrapperPkgChildType(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs on both paths, so a failed OK also forgets the pending pick.
                productId = "";
                wrapperName = "";
            }
        });

        // Each button carries the leaf id as its plain tag, plus the name and syllabus url under
        // keyed tags, which the change listener reads back.
        for (int i = 0; i < currentItem.getLeafPackages().size(); i++) {
            RadioButton rb = (RadioButton) ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_radio_button_reasons, null);
            rb.setTag(currentItem.getLeafPackages().get(i).getId());
            rb.setTag(R.id.wrapper_name, currentItem.getLeafPackages().get(i).getPackageSortName());
            rb.setTag(R.id.syllabus_pdf_url, currentItem.getLeafPackages().get(i).getCourseSyllabus());
            // A leaf picked earlier is pre-checked first, and the owned leaf is used only when
            // nothing has been picked. These checks run before the change listener is attached, so
            // the pre-check does not fill productId, and OK needs an actual tap on a button.
            if (currentItem.getNewLeafIdToAdd() != null) {
                if (currentItem.getNewLeafIdToAdd().equals(currentItem.getLeafPackages().get(i).getId())) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
            } else if (currentItem.getLeafProductId() != null && currentItem.getLeafProductId().equals(currentItem.getLeafPackages().get(i).getId())) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            rg.addView(rb);
            rb.setText(currentItem.getLeafPackages().get(i).getPackageSortName());
        }
        // add click listener
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is found by id within the dialog view, and its tags become
                // the pending pick.
                RadioButton radioButton = (RadioButton) dialogView.findViewById(checkedId);
                productId = radioButton.getTag().toString();
                wrapperName = (String) radioButton.getTag(R.id.wrapper_name);
                pdfSyllabusUrl = (String) radioButton.getTag(R.id.syllabus_pdf_url);
                if (source == WrapperDialogSource.WRAPPER_TYPE) {
                    // In WRAPPER_TYPE mode, when the item already owns a leaf, the cart flag
                    // follows whether the pick equals that leaf (case-insensitive). For example,
                    // owning "A" and picking "B" sets isAddedToCart to false. The pick is then
                    // stored, the rows are rebound, the dialog closes and the pending fields are
                    // cleared.
                    if (!TextUtils.isEmpty(currentItem.getLeafProductId())) {
                        if (currentItem.getLeafProductId().equalsIgnoreCase(productId)) {
                            currentItem.setAddedToCart(true);
                        } else {
                            currentItem.setAddedToCart(false);
                        }
                    }
                    currentItem.setNewLeafIdToAdd(productId);
                    currentItem.setNewleafNameToAdd(wrapperName);
                    currentItem.setSyllabusPdfPath(pdfSyllabusUrl);
                    mListItems.set(position, currentItem);
                    notifyDataSetChanged();
                    if (mContext != null && dialog != null) {
                        dialog.cancel();
                    }
                    productId = "";
                    wrapperName = "";
                }
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Shown when a new leaf is picked while another leaf of the same wrapper is already in the
     * cart. The message is built from the product, owned-leaf and new-leaf names, each trimmed, so
     * all three must be non-null. Confirming passes both leaf ids and isFromBuy to
     * callRemoveAndAdd, and Cancel only closes the dialog.
     */
    private void showRemoveAndAddDialog(EduStoreData currentItem, int position, boolean isFromBuy) {
        if (mContext == null) {
            return;
        }

        final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.layout_dialog_remove_add_wrapper, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView okTextView = (TextView) dialogView.findViewById(R.id.tv_ok);

        tvTitle.setText("Course Overlap");

        TextView tv_description = (TextView) dialogView.findViewById(R.id.tv_description);
        // The same label is used in the message and on the confirm button: "Remove & Buy" when
        // opened from Buy Now, "Remove & Add" when opened from Add to cart.
        String headingText = isFromBuy ? "Remove & Buy" : "Remove & Add";
        tv_description.setText("It is not allowed to purchase " + currentItem.getTestName().trim() + " for " + currentItem.getLeafProductName().trim() + " and " + currentItem.getNewleafNameToAdd().trim() + " together as they have some tests common. Kindly click '" + headingText + "' to remove previous course and add current course to the cart ELSE click 'Cancel' to do nothing.");

        cancelTextView.setText("Cancel");
        okTextView.setText(headingText);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext == null || dialog == null) {
                    return;
                }
                dialog.cancel();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext == null || dialog == null) {
                    return;
                }
                callback.callRemoveAndAdd(currentItem.getLeafProductId(), currentItem.getNewLeafIdToAdd(), position, isFromBuy);
                dialog.cancel();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Reads mListItems directly, so setStoreListingData must have been called first.
        return mListItems.size();
    }

    /**
     * Holder for heading rows: the title text and the container whose top margin onBindViewHolder
     * sets.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        LinearLayout sectionHeaderLl;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionHeaderLl = (LinearLayout) itemView.findViewById(R.id.sectionHeaderLl);
            sectionTitle = (TextView) itemView.findViewById(R.id.testNameTextView);
        }
    }

    /**
     * Holder for product rows, caching each view once so binding does not repeat findViewById.
     */
    private class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llWrapperType;
        LinearLayout eduStoreMainLL;
        ImageView eduStoreImage;
        TextView productNameTextView;
        ImageView ivNewSession;
        TextView tvWrapperName;
        TextView tvTestDetails;
        TextView tvFreeTest;
        TextView tvWrapperType;
        ImageView ivInfo;
        TextView productPriceTextView;
        TextView productSplitPriceTextView;
        TextView noOfTestTextView;
        TextView addToCartTextView;
        TextView buyNowTextView;
        TextView viewMoreTextView;
        LinearLayout moreDescrLL;
        Spinner spnCurrency;
        TextView mediumTextView;
        TextView validityTextView;
        TextView eligibiltyTextView;
        TextView checkSheduleTextView;
        TextView checkScholarshipText;
        TextView descriptionTextView;
        RelativeLayout rlWrapperName;

        public CustomViewHolder(View itemView) {
            super(itemView);
            eduStoreImage = (ImageView) itemView.findViewById(R.id.eduStoreImage);
            ivNewSession = (ImageView) itemView.findViewById(R.id.ivNewSession);
            eduStoreMainLL = (LinearLayout) itemView.findViewById(R.id.eduStoreMainLL);
            llWrapperType = (LinearLayout) itemView.findViewById(R.id.ll_wrapper_type);
            moreDescrLL = (LinearLayout) itemView.findViewById(R.id.moreDescrLL);
            rlWrapperName = (RelativeLayout) itemView.findViewById(R.id.rl_wrapper_name);
            productNameTextView = (TextView) itemView.findViewById(R.id.productNameTextView);
            tvWrapperName = (TextView) itemView.findViewById(R.id.tv_wrapper_name);
            tvTestDetails = (TextView) itemView.findViewById(R.id.tv_test_details);
            tvFreeTest = (TextView) itemView.findViewById(R.id.tv_free_test);
            tvWrapperType = (TextView) itemView.findViewById(R.id.tv_wrapper_type);
            ivInfo = (ImageView) itemView.findViewById(R.id.iv_info);
            productPriceTextView = (TextView) itemView.findViewById(R.id.productPriceTextView);
            productSplitPriceTextView = (TextView) itemView.findViewById(R.id.productSplitPriceTextView);
            noOfTestTextView = (TextView) itemView.findViewById(R.id.noOfTestTextView);
            addToCartTextView = (TextView) itemView.findViewById(R.id.addToCartTextView);
            buyNowTextView = (TextView) itemView.findViewById(R.id.buyNowTextView);
            viewMoreTextView = (TextView) itemView.findViewById(R.id.viewMoreTextView);
            spnCurrency = (Spinner) itemView.findViewById(R.id.spn_currency);
            mediumTextView = (TextView) itemView.findViewById(R.id.mediumTextView);
            validityTextView = (TextView) itemView.findViewById(R.id.validityTextView);
            eligibiltyTextView = (TextView) itemView.findViewById(R.id.eligibiltyTextView);
            checkSheduleTextView = (TextView) itemView.findViewById(R.id.checkSheduleTextView);
            checkScholarshipText = (TextView) itemView.findViewById(R.id.checkScholarshipText);
            descriptionTextView = (TextView) itemView.findViewById(R.id.description);
            // Set once per holder so links in the HTML description stay tappable across rebinds.
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    /**
     * Returns the header and content joined by a newline, with colour applied from the end of the
     * header to the end of the string. For example, "Validity :" (10 chars) and "1 Year" (6 chars)
     * give a 17-char string, and the span runs from 10 to 10+6+1 = 17, covering the newline and
     * the value.
     */
    private SpannableString getSpannedString(String header, String content) {
        int indexa = header.length();
        SpannableString spannableStringbbc = null;
        spannableStringbbc = new SpannableString(header + "\n" + content);
        spannableStringbbc.setSpan(new ForegroundColorSpan(mContext.getResources().
                        getColor(R.color.number_test_color)),
                indexa, (header + content).length() + 1, 0);
        return spannableStringbbc;
    }

    /**
     * Opens the schedule and syllabus list with the whole item as a Parcelable and the chosen
     * product id, then logs an analytics event with the stored username and the item's own test
     * name and id.
     */
    private void moveToCheckScheduleList(String productId, EduStoreData eduStoreData) {
        CheckScheduleListFragment checkScheduleListFragment = new CheckScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Edu_data", eduStoreData);
        bundle.putString("product_id", productId);
        checkScheduleListFragment.setArguments(bundle);

        // The variable is reused for the analytics bundle only after the first bundle has been
        // attached as the fragment's arguments, so the two bundles stay separate.
        bundle = new Bundle();
        String username = OnlineTestPreferences.getString(mContext, "username");
        bundle.putString("user_id", username);
        bundle.putString("test_name", eduStoreData.getTestName());
        bundle.putString("test_id", eduStoreData.getTestId());
        CommonUtils.pushCustomEvent(mContext, "student_edustore_syllabus_schedule", bundle);
        BaseMaterialFragment.addToBackStack((FragmentActivity) mContext, checkScheduleListFragment);
    }

    /**
     * Shows a bottom-anchored, full-width sheet with a transparent window background, holding a
     * title and an HTML message. The inflated layout bound to the title and message replaces the
     * resource content view set earlier, so that bound copy is what appears. The close icon
     * dismisses it.
     */
    public void showInstructionDialog(String title, String instruction) {
        RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_upload_documents_dialog, null, false);
        ImageView cancel = (ImageView) linearLayout.findViewById(R.id.iv_close);
        TextView titleTextView = (TextView) linearLayout.findViewById(R.id.title);
        TextView uploadDocLable = (TextView) linearLayout.findViewById(R.id.upload_doc_lable);

        final Dialog instructionDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        instructionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        instructionDialog.setContentView(R.layout.layout_upload_documents_dialog);
        Window window = instructionDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        instructionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleTextView.setText(title);
        uploadDocLable.setText(Html.fromHtml(instruction));
        instructionDialog.setContentView(linearLayout);
        instructionDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null || instructionDialog == null)
                    return;
                instructionDialog.dismiss();
            }
        });
    }

    /**
     * Records which entry point opened the leaf chooser; showRadioButtonsDialog uses it to decide
     * button visibility and what OK or a pick does.
     */
    private enum WrapperDialogSource {
        ADD_TO_CART,
        BUY_NOW,
        CHECK_SCHOLAR_CODE,
        WRAPPER_TYPE,
        SCHEDULE_SYLLABUS
    }
}
