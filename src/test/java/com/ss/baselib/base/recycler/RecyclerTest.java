/*
 * Builds a list in the way a host app would, on BaseRecyclerViewAdapter, BaseViewHolder and
 * ItemClickSupport inside a Robolectric activity. It checks row binding, the positions that clicks
 * report, and edits made through the adapter. Rows are read back by rows(), which idles the main
 * looper first so that layout catches up.
 */
package com.ss.baselib.base.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.baselib.base.recycler.adapter.BaseRecyclerViewAdapter;
import com.ss.baselib.base.recycler.holder.BaseViewHolder;
import com.ss.baselib.base.recycler.itemclick.ItemClickSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 26: a host app's list built on the base adapter, holder and click support. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerTest {

    /** A host app's adapter: one text row per item. */
    static class Names extends BaseRecyclerViewAdapter<String> {
        @Override
        protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // The holder inflates the platform's one-line layout. initViews looks up the text view
            // once, and updateViews sets its text on each bind.
            return new BaseViewHolder<String>(parent, android.R.layout.simple_list_item_1) {
                TextView text;

                @Override
                protected void initViews() {
                    text = findViewById(android.R.id.text1);
                }

                @Override
                public void updateViews(String data, int pos) {
                    text.setText(data);
                }
            };
        }
    }

    @Test
    public void itemsAreBoundAndClicksGiveTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Names adapter = new Names();
        ItemClickSupport support = new ItemClickSupport(list, adapter);
        List<String> clicks = new ArrayList<>();
        support.setOnItemClickListener((parent, view, position, id) -> clicks.add(position + "/" + id));
        // The long-click listener's return value is what performLongClick reports, so only
        // position 2 yields true.
        support.setOnItemLongClickListener((parent, view, position, id) -> position == 2);
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        adapter.setDatas(data);
        data.clear(); // the adapter keeps its own copy
        assertEquals("a b c", rows(list));

        list.getChildAt(1).performClick();
        // Clicks report NO_ID as the item id.
        assertEquals(Arrays.asList("1/" + RecyclerView.NO_ID), clicks);
        assertFalse(list.getChildAt(1).performLongClick());
        assertTrue(list.getChildAt(2).performLongClick());

        // Inserting "z" at 0 gives z a b c, and removing index 2 drops "b" to leave z a c. The row
        // showing "c" then reports position 2.
        adapter.add(0, "z");
        adapter.remove(2);
        assertEquals("z a c", rows(list));
        list.getChildAt(2).performClick();
        assertEquals("2/" + RecyclerView.NO_ID, clicks.get(1));
    }

    private static String rows(RecyclerView list) {
        // Idles the main looper for 500 ms so that pending layout runs before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast directly, as the root of simple_list_item_1 is the TextView
            // itself.
            s.append(i == 0 ? "" : " ").append(((TextView) list.getChildAt(i)).getText());
        }
        return s.toString();
    }
}
