/*
 * Shows a read-only list of AiootSyllabus entries in a RecyclerView, one row per entry with its
 * section and syllabus text. The list is given once in the constructor and has no setter. Rows
 * change only if the caller changes that same list and then notifies the adapter.
 */
package series.test.online.com.onlinetestseries.aioot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;

class AiootSyllabusListAdapter extends RecyclerView.Adapter<AiootSyllabusListAdapter.MyViewHolder> {

    private ArrayList<AiootSyllabus> syllabusDetails;
    LayoutInflater inflater;
    Context context;

    public AiootSyllabusListAdapter(ArrayList<AiootSyllabus> syllabusDetails, LayoutInflater inflater, Context context) {
        this.syllabusDetails = syllabusDetails;
        this.inflater = inflater;
        this.context = context;
    }

    @Override
    public AiootSyllabusListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aioot_syllabus_list_row, parent, false);
        AiootSyllabusListAdapter.MyViewHolder vh = new AiootSyllabusListAdapter.MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(AiootSyllabusListAdapter.MyViewHolder holder, int position) {
        // Each row shows the entry's section in tvSubject and its syllabus in tvSubjectType,
        // looked up fresh by position on every bind.
        holder.tvSubject.setText(syllabusDetails.get(position).getSection());
        holder.tvSubjectType.setText(syllabusDetails.get(position).getSyllabus());
    }

    // Return the size of syllabusDetails (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Row count follows the list size; an empty list shows no rows, and the list must not be
        // null.
        return syllabusDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubject;
        TextView tvSubjectType;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSubject = (TextView) itemView.findViewById(R.id.tvSubject);
            tvSubjectType = (TextView) itemView.findViewById(R.id.tvSubjectType);
        }
    }
}
