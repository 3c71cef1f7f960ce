/*
 * Adds a horizontal gap only after the final item of a RecyclerView, by giving just the last
 * adapter position a right offset of spaceRight pixels while all other items keep the offsets the
 * base class sets.
 */
package series.test.online.com.onlinetestseries.digitalclass;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a right margin after the last item of the list.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    int spaceRight = 0;

    MarginItemDecoration(int spaceRight) {
        this.spaceRight = spaceRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int count = state.getItemCount();
        // With state reporting 5 items, only the view at adapter position 4 matches and gets the
        // right offset.
        if(parent.getChildAdapterPosition(view) == count-1){
            outRect.right = spaceRight;
        }
    }
}
