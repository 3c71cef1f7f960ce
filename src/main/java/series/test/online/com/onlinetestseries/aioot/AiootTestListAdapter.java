/*
 * Binds a list of AiootTest entries to rows of the aioot_list_row layout. Each row shows the name,
 * classes, target year, time window and a status badge, plus a month-year label and day number
 * taken from the enable_on date. Rows that have syllabus details get a nested list driven by
 * AiootSyllabusListAdapter and a tap toggle that shows or hides it. The inflater and context given
 * to the constructor are passed on to each nested adapter, and the context also supplies the badge
 * drawables.
 */
package series.test.online.com.onlinetestseries.aioot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import series.test.online.com.onlinetestseries.R;

class AiootTestListAdapter extends RecyclerView.Adapter<AiootTestListAdapter.MyViewHolder> {

    /**
     * Held as passed, not copied: its size is the row count and each bind reads the entry at the
     * bound position.
     */
    private ArrayList<AiootTest> testDetails;


    LayoutInflater inflater;


    Context context;

    /**
     * Caches the row's child views once per inflated row, so rebinding a recycled row does no
     * further lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvContentName, tvForClass, tvMonthYear, tvDate, tvStatus, tvTargetYear, tvViewSyllabous, tvValidTime;
        RecyclerView rvAiootSllaybus;
        LinearLayout llSyllabous;

        public MyViewHolder(View view) {
            super(view);
            llSyllabous = (LinearLayout) view.findViewById(R.id.llSyllabous);
            rvAiootSllaybus = (RecyclerView) view.findViewById(R.id.rvAiootSllaybus);
            tvViewSyllabous = (TextView) view.findViewById(R.id.tvViewSyllabous);
            tvContentName = (TextView) view.findViewById(R.id.tvContentName);
            tvForClass = (TextView) view.findViewById(R.id.tvForClass);
            tvTargetYear = (TextView) view.findViewById(R.id.tvTargetYear);
            tvMonthYear = (TextView) view.findViewById(R.id.tvMonthYear);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvValidTime = (TextView) view.findViewById(R.id.tvValidTime);

        }
    }


    public AiootTestListAdapter(ArrayList<AiootTest> testDetails, LayoutInflater inflater, Context context) {
        this.testDetails = testDetails;
        this.inflater = inflater;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aioot_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {

            holder.tvContentName.setText(testDetails.get(position).getContent_name());

            holder.tvForClass.setText(testDetails.get(position).getAllowd_classes());
            holder.tvTargetYear.setText(testDetails.get(position).getEnd_year());
            // enable_on is split on whitespace and only the first token is kept, so a value shaped
            // "yyyy-MM-dd HH:mm:ss" yields its "yyyy-MM-dd" part; a null value throws a
            // NullPointerException, which the catch below does not handle.
            String date = testDetails.get(position).getEnable_on();
            String[] enableOn = date.split("\\s+");
            String enable = enableOn[0];


            holder.tvValidTime.setText("(" + testDetails.get(position).getStart_time() + " To "+testDetails.get(position).getClose_time() + ")");

            holder.tvStatus.setText(testDetails.get(position).getStatus());

            // The match ignores case, so "expire" or "EXPIRE" also get the red badge; every other
            // status, including an empty one, gets green.
            if (testDetails.get(position).getStatus().equalsIgnoreCase("Expire")) {
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.background_round_corner_red));
            } else {
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.background_round_corner_green));
            }


            // The nested list is set up only when syllabus details exist; for a row with none, the
            // syllabus adapter and toggle listener are cleared.
            if (testDetails.get(position).getSyllabus_details().size() > 0) {
                holder.rvAiootSllaybus.setHasFixedSize(true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                holder.rvAiootSllaybus.setLayoutManager(mLayoutManager);
                AiootSyllabusListAdapter adapter = new AiootSyllabusListAdapter(testDetails.get(position).getSyllabus_details(), inflater, context);
                holder.rvAiootSllaybus.setAdapter(adapter);
            } else {
                holder.rvAiootSllaybus.setAdapter(null);
                holder.tvViewSyllabous.setOnClickListener(null);
            }

            // If the date token is not in yyyy-MM-dd form this throws ParseException, and the rest
            // of the bind (month label, day, toggle listener) is skipped for this row while the
            // fields set above keep their new values.
            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(enable);
            // "MMM, yyyy" gives a short month name, a comma and the four-digit year, using the
            // device's default locale.
            SimpleDateFormat month_date = new SimpleDateFormat("MMM, yyyy");

            String month_name = month_date.format(date1);
            System.out.println(month_name);
            holder.tvMonthYear.setText(month_name);

            // Splitting "yyyy-MM-dd" on "-" gives year, month and day, so index 2 is the day part,
            // shown as written (for example "05", not "5").
            holder.tvDate.setText(enable.split("\\-")[2]);
            holder.tvTargetYear.setText(testDetails.get(position).getEnd_year());


            // The toggle listener is attached only for rows with syllabus; for other rows it was
            // cleared above.
            if (testDetails.get(position).getSyllabus_details().size() > 0) {
                holder.tvViewSyllabous.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the syllabus container between VISIBLE and GONE on each tap; GONE
                        // also frees its layout space.
                        if (holder.llSyllabous.getVisibility() == View.VISIBLE) {
                            holder.llSyllabous.setVisibility(View.GONE);
                        } else {
                            holder.llSyllabous.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        } catch (ParseException e) {
            // Only ParseException is caught here; other runtime exceptions from the bind still
            // propagate.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return testDetails.size();
    }
}
