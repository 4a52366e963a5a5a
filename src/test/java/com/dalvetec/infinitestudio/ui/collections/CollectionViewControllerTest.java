/*
 * Tests CollectionViewController with two sections of text items in one RecyclerView grid. It
 * checks span sizes, lookup of items by position and by value, the item margin, the laid-out item
 * width and click delivery. TextSection is a small CollectionSection that binds strings into a
 * one-line row, sets its number of items per row through its span and uses a 10 px margin.
 * CollectionItemDragListenerTest reuses both TextSection and layOut. The delegate passed to setup
 * adds the sections and also receives the clicks.
 */
package com.dalvetec.infinitestudio.ui.collections;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionViewControllerTest {

    /** A titled section of text items, a fixed number of them to a row. */
    static class TextSection extends CollectionSection<String> {
        /**
         * Number of items per row, which getDefaultSpan passes to Span.
         */
        private final int perRow;

        TextSection(Resources res, String title, List<String> items, int perRow,
                    CollectionViewController.CollectionViewControllerDelegate<String> delegate) {
            // Items use the platform one-line list layout, a TextView, so update can cast
            // itemView. Headers use section_header.
            super(res, title, items, delegate, SectionParameters.builder()
                    .itemResourceId(android.R.layout.simple_list_item_1)
                    .headerResourceId(R.layout.section_header).build());
            this.perRow = perRow;
        }

        @Override
        protected Span getDefaultSpan() {
            return new Span(perRow);
        }

        @Override
        protected Margin getDefaultMargin() {
            return new Margin(10);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new CollectionItemViewHolder<String>(view, delegate) {
                {
                    // Setting the click listener in the initializer lets clicks on each item reach
                    // the delegate's onItemClick.
                    setItemClickListener();
                }

                @Override
                public void update(String item) {
                    ((android.widget.TextView) itemView).setText(item);
                }
            };
        }
    }

    /**
     * Makes the view the activity content at 600 by 2000, then measures and lays it out at exactly
     * that size, and returns the same view.
     */
    static RecyclerView layOut(Activity activity, RecyclerView view) {
        activity.setContentView(view, new FrameLayout.LayoutParams(600, 2000));
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 2000);
        return view;
    }

    @Test
    public void sectionsShareOneGridWithTheirOwnRowsAndClicksReachTheDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView view = layOut(activity, new RecyclerView(activity));
        List<String> clicked = new ArrayList<>();
        CollectionViewController<String> controller = new CollectionViewController<>();
        controller.setup(view, new CollectionViewController.CollectionViewControllerDelegate<String>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                Resources res = activity.getResources();
                // Colours go three to a row and Papers two to a row, and each section has a
                // header.
                adapter.addSection(new TextSection(res, "Colours", Arrays.asList("red", "green", "blue"), 3, this));
                adapter.addSection(new TextSection(res, "Papers", Arrays.asList("rough", "smooth"), 2, this));
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, String item) {
                clicked.add(item);
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View v, String item) {
                return false;
            }
        });
        // Measured and laid out again after setup so that the adapter's items become child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 2000);

        // Rows of 3 and of 2 share a grid of 6 columns; headers take a whole row.
        GridLayoutManager grid = (GridLayoutManager) view.getLayoutManager();
        assertEquals(6, grid.getSpanCount());
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // Position 0 is the Colours header. Positions 1 to 3 are colours at 6 / 3 = 2 spans, 4 is
        // the Papers header, and 5 and 6 are papers at 6 / 2 = 3 spans.
        assertEquals(6, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(1));
        assertEquals(6, spans.getSpanSize(4));
        assertEquals(3, spans.getSpanSize(5));

        // Positions count the headers, so smooth, the second paper, is at 6, and get(6) maps back
        // to it.
        assertEquals(6, controller.indexOf("smooth"));
        assertEquals("smooth", controller.get(6));
        // The margin at position 6 for a 600 px width is the section's 10 px.
        assertEquals(10f, controller.getMarginAt(600, 6), 0f);
        // getItemView finds the child bound to smooth. Its width works out as (600 - 10) / 2 =
        // 295.
        View smooth = controller.getItemView("smooth");
        assertEquals("smooth", ((android.widget.TextView) smooth).getText().toString());
        // The two papers split the 600px row and the 10px margin between them.
        assertEquals(295, smooth.getWidth());
        // Clicking that view sends only smooth to the delegate.
        smooth.performClick();
        assertEquals(List.of("smooth"), clicked);
    }
}
