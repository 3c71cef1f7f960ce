/*
 * Builds a question navigator grouped by section. Each outer row shows a capitalised section name
 * and hosts a nested six-column grid listing that section's question ids. Section names come from
 * sectionList, and each section's ids come from the array stored under that name in sectionObject.
 * The activity, key list, question index, question map and click listener are passed unchanged to
 * every nested QuestionSectionwiseGridAdapter. That adapter looks up each id in the map and
 * reports taps through the listener.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.utils.CommonUtils;

public class QuestionGridAdapter extends RecyclerView.Adapter<QuestionGridAdapter.ViewHolder>
        implements View.OnClickListener {
    /**
     * The order of this list sets the order of the section rows.
     */
    ArrayList<String> sectionList;
    JSONObject sectionObject;
    int questionIndex;
    LinkedHashMap<String, QuestionData> questiondataHashmap;
    FragmentActivity activity;
    QuestionSectionwiseGridAdapter.QusGridItemCallBack listener;
    List<String> keyList;

    public QuestionGridAdapter(FragmentActivity activity, List<String> keyList, int questionIndex, LinkedHashMap<String, QuestionData> questiondataHashmap, JSONObject sectionObject, ArrayList<String> sectionList, QuestionSectionwiseGridAdapter.QusGridItemCallBack listener) {
        this.activity = activity;
        this.keyList = keyList;
        this.questionIndex = questionIndex;
        this.questiondataHashmap = questiondataHashmap;
        this.sectionObject = sectionObject;
        this.sectionList = sectionList;
        this.listener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RecyclerView rvSectionData;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.tvSection);
            rvSectionData = (RecyclerView) v.findViewById(R.id.rvSectionData);
        }
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_grid_parent_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(CommonUtils.capitalize(sectionList.get(position)));

        ArrayList<String> arrlist = new ArrayList<>();
        // A missing key or a non-array value gives null, which leaves that section with an empty
        // grid.
        JSONArray array = sectionObject.optJSONArray(sectionList.get(position));
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries are converted to strings, so numeric ids become their decimal text.
                arrlist.add(array.optString(i));
            }
        }

        // The sort compares strings, so "10" comes before "9"; ids of different lengths do not end
        // up in numeric order.
        Collections.sort(arrlist);
        // Six cells per grid row; a section with 14 questions fills three rows, the last one
        // holding two cells.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(activity, 6);
        // Uses StaggeredGridLayoutManager's VERTICAL constant, which has the same value as
        // RecyclerView's vertical orientation.
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        holder.rvSectionData.setLayoutManager(gridLayoutManager);

        // A new nested adapter and layout manager are made on every bind, so a recycled row shows
        // only the current section's ids.
        QuestionSectionwiseGridAdapter mAdapter = new QuestionSectionwiseGridAdapter(activity, keyList, questionIndex, questiondataHashmap, arrlist, sectionList, listener);

        holder.rvSectionData.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getItemCount() {
        return sectionList.size();
    }
}
