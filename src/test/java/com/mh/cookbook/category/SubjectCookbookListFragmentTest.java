/*
 * Launches the app, taps the first subject in the Home subject grid and checks the subject list
 * that opens. The list must be titled "durian" and hold exactly twelve recipe cells with ids c97,
 * c194 … c1164, in that order.
 */
package com.mh.cookbook.category;

import static com.mh.cookbook.AppHarness.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mh.cookbook.MainActivity;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectCookbookListFragmentTest {
    @Test
    public void durianListsItsTwelveCookbooks() {
        MainActivity a = launch();
        RecyclerView grid = a.findViewById(R.id.category_recycler_view);
        // Waits until all 8 subjects are in the adapter and position 0 has a bound view holder,
        // because a click needs a laid-out cell.
        waitUntil(() -> grid.getAdapter().getItemCount() == 8 && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the pushed fragment is the subject list and its adapter holds more than one
        // entry.
        waitUntil(() -> top(a) instanceof SubjectCookbookListFragment
                && ((RecyclerView) top(a).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 1);
        View v = top(a).getView();
        assertEquals("durian", ((TextView) v.findViewById(R.id.title_text_view)).getText().toString());
        CookbookGridAdapter ad = (CookbookGridAdapter) ((RecyclerView) v.findViewById(R.id.recycler_view)).getAdapter();
        // The seed gives s12 to every 97th cookbook.
        List<String> ids = new ArrayList<>(), want = new ArrayList<>();
        // Worked values: k = 1 gives "c97", k = 2 gives "c194", and k = 12 gives "c1164".
        for (int k = 1; k <= 12; k++) want.add("c" + 97 * k);
        // Only entries of item type 1 carry a cookbook, so entries of any other type (ad cells
        // elsewhere use type 2) are skipped.
        for (CookBookGridEntity e : ad.getData()) if (e.getItemType() == 1) ids.add(e.getCookbook().getSrcId());
        assertEquals(want, ids);
    }
}
