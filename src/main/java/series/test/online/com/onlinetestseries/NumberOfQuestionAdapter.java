/*
 * Fills a list or grid of question-number cells for a result review. Each position maps through
 * keyList to a QuestionData in the shared LinkedHashMap. The cell shows that question's sequence
 * id, zero-padded to two digits, over a background chosen from its analysis status. The key list
 * sets both the number of cells and their order, and the map supplies the data for each one.
 */
package series.test.online.com.onlinetestseries;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import series.test.online.com.onlinetestseries.model.QuestionData;

public class NumberOfQuestionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Keys into qustionDataLinkedHashMap in display order. Its size is the cell count, and every
	 * key must be present in the map, because getView uses the looked-up QuestionData without a
	 * null check.
	 */
	private List<String> keyList;
	private int questionIdex;
	LinkedHashMap<String, QuestionData> qustionDataLinkedHashMap;

	public NumberOfQuestionAdapter(Context cont, List<String> keyList, int questionIdex,
			LinkedHashMap<String, QuestionData> qustionDataLinkedHashMap) {
		this.context = cont;
		this.keyList = keyList;
		this.questionIdex = questionIdex;
		this.qustionDataLinkedHashMap = qustionDataLinkedHashMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a row only when there is no recycled view to reuse; a recycled view keeps its
		// old text and background until they are set below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.row_question_view, parent, false);
		}
		final TextView tv_correct_check = (TextView) convertView.findViewById(R.id.tv_correct_check);
		
			QuestionData qditem = qustionDataLinkedHashMap.get(keyList.get(position));
			
			// The status background is applied only on API 21 and above. Status is matched
			// ignoring case, so "CORRECT" and "correct" both give the correct drawable, and any
			// other value, including an empty one, gives the black rectangle.
			if (Build.VERSION.SDK_INT >= 21) {
                if (qditem.getQuestionAnalysisStatus().equalsIgnoreCase("Incorrect")) {
                    tv_correct_check.setBackgroundResource(R.drawable.tv_incorrect_answer);
                } else if (qditem.getQuestionAnalysisStatus().equalsIgnoreCase("Correct")) {
                    tv_correct_check.setBackgroundResource(R.drawable.tv_correct_answer);
                } else {
                    tv_correct_check.setBackgroundResource(R.drawable.textview_black_rectunglar);
                }

            }
			// Pads ids up to 9 with a leading zero, so "7" shows as "07" and "12" stays "12".
			// parseInt throws NumberFormatException if the id is not an integer.
			if (Integer.parseInt(qditem.getSequenceId()) <= 9) {
				tv_correct_check.setText("0"+qditem.getSequenceId());
			}
			else
				tv_correct_check.setText(qditem.getSequenceId());

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



}
