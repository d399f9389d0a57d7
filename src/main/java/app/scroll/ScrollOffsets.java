package app.scroll;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollOffsets {
    /**
     * @return Scroll distance of the view from its top when {@code method} is true, otherwise from its bottom.
     */

    public int getScrollOffset(View v, boolean method) {
        if (v == null) {
            return 0;
        }
        if (v instanceof ScrollView) {
            if (method) {
                return v.getScrollY();
            } else {
                ScrollView sv = (ScrollView) v;
                View child3 = sv.getChildAt(0);
                int dist2 = (child3.getBottom() - (sv.getHeight() + v.getScrollY()));
                return dist2;
            }
        } else if (v instanceof ListView) {
            ListView lv = (ListView) v;
            int totalItemCount = lv.getChildCount();
            if (totalItemCount > 0) {
                ListAdapter listAdapter = lv.getAdapter();
                if (listAdapter == null) return 0;
                if (method) {
                    View child = lv.getChildAt(0);
                    int position = lv.getFirstVisiblePosition();

                    return position * child.getHeight() - child.getTop();
                } else {
                    View child2 = lv.getChildAt(totalItemCount - 1);
                    int position2 = lv.getLastVisiblePosition();
                    int remainingPosition = listAdapter.getCount() - position2 - 1;
                    return child2.getBottom() - lv.getBottom() + remainingPosition * child2.getHeight();
                }
            } else return 0;
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            int rvc = rv.getChildCount();
            if (rvc > 0) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                RecyclerView.Adapter adp = rv.getAdapter();
                int dist = 0;
                if (adp == null) return 0;
                if (method) {
                    View firstChild = rv.getChildAt(0);
                    int firstChildPos = rv.getChildLayoutPosition(firstChild);
                    dist = firstChildPos * lm.getDecoratedMeasuredHeight(firstChild) - lm.getDecoratedTop(firstChild);
                } else {
                    View lastChild = rv.getChildAt(rvc - 1);
                    int lastChildPos = rv.getChildLayoutPosition(lastChild);
                    int remainingPos = adp.getItemCount() - lastChildPos - 1;
                    dist = lm.getDecoratedBottom(lastChild) + remainingPos * lm.getDecoratedMeasuredHeight(lastChild) - rv.getBottom();
                }
                return dist;
            } else return 0;
        } else return 0;
    }
}
