/*
 * Binds a list of orders to rows showing date, amount, order id, status, package names and buttons
 * for an application form, fee receipt and invoice. The adapter itself handles clicks on those
 * three buttons: each button's tag holds the row position, and onClick finds the order by it and
 * passes the chosen link to the listener set through SetOnItemClickListener. Orders with other
 * than one invoice open a dialog that lists every invoice with its own download icon. The shared
 * inflater is set when a view holder is built, so binding and the dialog depend on holders
 * existing first.
 */
package series.test.online.com.onlinetestseries.orders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

public class MyOrderItemAdapter extends RecyclerView.Adapter<MyOrderItemAdapter.CustomViewHolder> implements View.OnClickListener {
    Context mContext;
    private ArrayList<MyOrdersItem> mListItems;
    private OnOrderItemClickListener mItemClickListener;
    /**
     * This field is assigned in the CustomViewHolder constructor, not here. onBindViewHolder and
     * showMultipleInvoiceDialog both use it, so it stays null until RecyclerView has built at
     * least one holder.
     */
    private LayoutInflater inflater;

    public MyOrderItemAdapter(Context context, ArrayList<MyOrdersItem> items) {
        this.mContext = context;
        this.mListItems = items;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorder_list_item, null);

        CustomViewHolder rcv = new CustomViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        MyOrdersItem item = mListItems.get(position);
        holder.orderDate.setText(CommonUtils.parseDate(item.getStartDate(), true));
        holder.orderPriceText.setText("Rs." + item.getAmount());
        holder.orderNumber.setText("Order Id : " + item.getOrderId());
        // The status is compared case-insensitively, so Failure or FAILURE both turn the
        // description red; every other status uses the normal status colour.
        if (item.getStatusValue().equalsIgnoreCase("failure")) {
            holder.textViewDescription.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.textViewDescription.setTextColor(mContext.getResources().getColor(R.color.status_text_color));
        }
        holder.textViewDescription.setText(item.getOrderStatus());
        // Holders are reused across positions, so the package rows from the previous order are
        // cleared before this order's names are added. Without this step the list would keep
        // growing each time the holder is rebound.
        if (holder.orderViewNameLL.getChildCount() > 0)
            holder.orderViewNameLL.removeAllViews();
        holder.formLinkButton.setOnClickListener(this);
        holder.tvInvoiceButton.setOnClickListener(this);
        holder.tvReceiptButton.setOnClickListener(this);
        // TextUtils.isEmpty treats null and empty alike, so the form button is removed from the
        // layout (GONE) whenever no link exists.
        if (TextUtils.isEmpty(item.getSyllabusLink())) {
            holder.formLinkButton.setVisibility(View.GONE);
        } else {
            holder.formLinkButton.setVisibility(View.VISIBLE);
        }
        holder.formLinkButton.setText(item.getSyllabusLinkMsg());
        // The adapter position goes into each button's tag, and onClick casts the tag back to int
        // to find the order. Without these tags the cast in onClick would fail.
        holder.formLinkButton.setTag(position);
        holder.tvReceiptButton.setTag(position);
        holder.tvInvoiceButton.setTag(position);
        // When there is exactly one invoice, its password is shown inline. With zero or several
        // invoices the row is hidden, and several passwords appear only in the multi-invoice
        // dialog.
        if (item.getInvoiceDetails().size() == 1) {
            holder.tvInvoicePwd.setText(item.getInvoiceDetails().get(0).getInvoicePassword());
            holder.llInvoicePwd.setVisibility(View.VISIBLE);
        } else {
            holder.llInvoicePwd.setVisibility(View.GONE);
        }
        holder.tvReceiptButton.setText(item.getFeeReceiptMsg());
        holder.tvInvoiceButton.setText(item.getInvoiceMsg());

        // getReceipt returns a Boolean, so null counts as false. INVISIBLE keeps the button's
        // space, so rows line up whether or not a receipt exists.
        if (item.getReceipt() != null && item.getReceipt()) {
            holder.tvReceiptButton.setVisibility(View.VISIBLE);
        } else {
            holder.tvReceiptButton.setVisibility(View.INVISIBLE);
        }
        if (item.getInvoice() != null && item.getInvoice()) {
            holder.tvInvoiceButton.setVisibility(View.VISIBLE);
        } else {
            holder.tvInvoiceButton.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(item.getSyllabusLink())) {
            holder.formLinkButton.setVisibility(View.GONE);
        } else {
            holder.formLinkButton.setVisibility(View.VISIBLE);
        }
        // Each package name becomes its own bulleted TextView; for example, two packages add two
        // bullet lines to the cleared container.
        if (item.getPackage_list() != null) {
            for (int i = 0; i < item.getPackage_list().size(); i++) {
                TextView orderName = (TextView) inflater.inflate(R.layout.layout_order_name_textview, null);
                orderName.setText("\u2022 " + item.getPackage_list().get(i));
                holder.orderViewNameLL.addView(orderName);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return (mListItems != null) ? mListItems.size() : 0;
    }

    /**
     * Until a listener is set, onClick ignores every button press, and no analytics event is sent
     * either.
     */
    public void SetOnItemClickListener(final OnOrderItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // Form and receipt clicks push an analytics event with the stored username, order id
            // and order name before handing the link on. Invoice clicks push no event.
            if (v.getId() == R.id.formLinkButton) {

                Bundle bundle = new Bundle();
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                bundle.putString("order_id", mListItems.get((int) v.getTag()).getOrderId());
                bundle.putString("order_name", mListItems.get((int) v.getTag()).getName());
                CommonUtils.pushCustomEvent(mContext, "student_my_orders_appli_form_download", bundle);

                mItemClickListener.onItemClick(v, mListItems.get((int) v.getTag()).getSyllabusLink());
            } else if (v.getId() == R.id.tv_receipt) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                bundle.putString("order_id", mListItems.get((int) v.getTag()).getOrderId());
                bundle.putString("order_name", mListItems.get((int) v.getTag()).getName());
                CommonUtils.pushCustomEvent(mContext, "student_my_orders_fee_receipt_download", bundle);

                mItemClickListener.onItemClick(v, mListItems.get((int) v.getTag()).getFeeReceiptLink());
            } else if (v.getId() == R.id.tv_invoice) {
                int pos = (int) v.getTag();
                // With one invoice, the click opens its link directly. Any other count, including
                // zero, opens the dialog; for example, three invoices give three rows, each with
                // its own download icon.
                if (mListItems.get(pos).getInvoiceDetails().size() == 1) {
                    mItemClickListener.onItemClick(v, (mListItems.get(pos).getInvoiceDetails().get(0).getInvoiceLink()));
                } else {
                    showMultipleInvoiceDialog(pos);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showMultipleInvoiceDialog(int pos) {
        View view = inflater.inflate(R.layout.layout_dialog_multi_invoice, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // Because the dialog is not cancelable, the back key and outside touches do not close it;
        // only the Cancel text calls dismiss.
        dialog.setCancelable(false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        LinearLayout llContainer = view.findViewById(R.id.ll_multi_invoice_container);

        tvTitle.setText("Invoice Details");

        for (int i = 0; i < mListItems.get(pos).getInvoiceDetails().size(); i++) {
            View layout = inflater.inflate(R.layout.item_multi_invoice_row, null);

            TextView tvApplicationNo = layout.findViewById(R.id.tv_application_no);
            TextView tvPassword = layout.findViewById(R.id.tv_password);
            ImageView ivDownload = layout.findViewById(R.id.iv_download);

            tvApplicationNo.setText(mListItems.get(pos).getInvoiceDetails().get(i).getApplicationNo());
            tvPassword.setText(mListItems.get(pos).getInvoiceDetails().get(i).getInvoicePassword());
            // Each download icon keeps its own link in its tag, so the listener below sends the
            // link for the row that was tapped. The dialog stays open after a download.
            ivDownload.setTag(mListItems.get(pos).getInvoiceDetails().get(i).getInvoiceLink());
            ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(view, view.getTag().toString());
                }
            });
            llContainer.addView(layout);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * The receiver gets the clicked view, so it can tell the buttons apart by id, along with the
     * link string chosen for that view.
     */
    interface OnOrderItemClickListener {
        void onItemClick(View view, String link);
    }

    /**
     * This class is inner rather than static so that its constructor can set the adapter's shared
     * inflater from mContext.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView orderDate;
        TextView orderPriceText;
        TextView statusTextView;
        TextView textViewDescription;
        TextView orderNumber;
        LinearLayout orderViewNameLL;
        TextView formLinkButton;
        TextView tvReceiptButton;
        TextView tvInvoiceButton;
        TextView tvInvoicePwd;
        LinearLayout llInvoicePwd;

        public CustomViewHolder(View view) {
            super(view);
            inflater = LayoutInflater.from(mContext);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            orderPriceText = (TextView) view.findViewById(R.id.orderPriceText);
            orderNumber = (TextView) view.findViewById(R.id.orderNumber);
            orderDate = (TextView) view.findViewById(R.id.orderDate);
            statusTextView = (TextView) view.findViewById(R.id.statusTextView);
            // The status view is made visible once when the holder is built, and binding never
            // changes it.
            statusTextView.setVisibility(View.VISIBLE);
            orderViewNameLL = (LinearLayout) view.findViewById(R.id.orderViewNameLL);
            formLinkButton = (TextView) view.findViewById(R.id.formLinkButton);
            tvReceiptButton = (TextView) view.findViewById(R.id.tv_receipt);
            tvInvoiceButton = (TextView) view.findViewById(R.id.tv_invoice);
            tvInvoicePwd = view.findViewById(R.id.tv_invoice_pwd);
            llInvoicePwd = view.findViewById(R.id.ll_invoice_pwd);
        }
    }
}
