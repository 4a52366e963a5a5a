/*
 * Runs one drag through CollectionItemDragListener over a one-column palette laid out in a
 * RecyclerView. PaletteAdapter serves as both the sectioned adapter and the drag contract. It
 * reorders its colours list on each move and reports the move to the section's adapter, so the
 * list's order is the order to check. Drag events are built by hand and passed straight to onDrag
 * in the order started, location, ended.
 */
package com.dalvetec.infinitestudio.ui.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionAdapterListUpdateCallback;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionItemDragListenerTest {

    /** A palette whose colours move as a dragged one passes over them. */
    static class PaletteAdapter extends SectionedRecyclerViewAdapter implements CollectionItemDragListener.AdapterContract {
        /**
         * Kept as a mutable list because onItemMoved reorders it in place. The section below shows
         * this same list.
         */
        final List<String> colours = new ArrayList<>(Arrays.asList("red", "green", "blue", "black"));
        /**
         * Set once onItemDragEnded is called.
         */
        boolean ended;

        @Override
        public void onItemDragStarted() {
        }

        @Override
        public void onItemDragEnded(Object dragView, Rect rect, int x, int y) {
            ended = true;
        }

        @Override
        public boolean onItemInserted(Object item, int position) {
            return false;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Adapter positions are first turned into positions inside the section. Moving red
            // from 0 to 2 removes it, leaving green, blue, black, and then inserts it at 2, giving
            // green, blue, red, black.
            int from = getPositionInSection(fromPosition), to = getPositionInSection(toPosition);
            colours.add(to, colours.remove(from));
            // The move is reported through a SectionAdapterListUpdateCallback on the adapter of
            // the section that held the item.
            new SectionAdapterListUpdateCallback(getAdapterForSection(getSectionForPosition(fromPosition))).onMoved(from, to);
        }

        @Override
        public void onItemRemoved(Object item) {
        }
    }

    /**
     * Places the event at the centre of the given child, in RecyclerView coordinates, or at (0, 0)
     * when no view is given. All other payloads are null.
     */
    private static DragEvent event(int action, View over, Object localState) {
        float x = over == null ? 0 : over.getLeft() + over.getWidth() / 2f;
        float y = over == null ? 0 : over.getTop() + over.getHeight() / 2f;
        return DragEvent.obtain(action, x, y, 0, 0, 0, localState, null, null, null, null, false);
    }

    @Test
    public void draggedColourMovesToWhereItIsHeldAndStaysHiddenUntilDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // layOut makes the RecyclerView the activity content at 600 by 2000.
        RecyclerView view = CollectionViewControllerTest.layOut(activity, new RecyclerView(activity));
        PaletteAdapter adapter = new PaletteAdapter();
        CollectionViewController<String> controller = new CollectionViewController<>();
        CollectionViewController.CollectionViewControllerDelegate<String> delegate = new CollectionViewController.CollectionViewControllerDelegate<String>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter a) {
                // One colour to a row and no header, so adapter positions 0 to 3 hold the colours
                // in list order.
                a.addSection(new CollectionViewControllerTest.TextSection(activity.getResources(), null, adapter.colours, 1, this) {
                    {
                        setHasHeader(false);
                    }
                });
            }

            @Override
            public void onItemClick(RecyclerView.Adapter a, View v, String item) {
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter a, View v, String item) {
                return false;
            }
        };
        controller.setup(view, adapter, delegate);
        // handles is overridden so that every DragView is accepted.
        CollectionItemDragListener listener = new CollectionItemDragListener(view, adapter, delegate) {
            @Override
            protected boolean handles(DragView dragView) {
                return true;
            }
        };
        // Laid out again after setup so that the items exist as child views for getItemView and
        // getChildAt.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 2000);

        View red = controller.getItemView("red");
        CollectionItemDragListener.DragView dragged = new CollectionItemDragListener.DragView(red, "red");
        // The DragView for red is the event's local state. Once the drag has started, the delegate
        // reports red's view as dragging.
        listener.setTargetDragView(dragged);
        assertTrue(listener.onDrag(view, event(DragEvent.ACTION_DRAG_STARTED, null, dragged)));
        assertTrue(delegate.isDragging(red));

        // Holding the drag at the centre of child 2, blue, moves red into that slot.
        listener.onDrag(view, event(DragEvent.ACTION_DRAG_LOCATION, view.getChildAt(2), dragged));
        assertEquals(Arrays.asList("green", "blue", "red", "black"), adapter.colours);

        // Ending the drag calls onItemDragEnded and leaves red's view not dragging and visible.
        listener.onDrag(view, event(DragEvent.ACTION_DRAG_ENDED, null, dragged));
        assertTrue(adapter.ended);
        assertFalse(delegate.isDragging(red));
        assertEquals(View.VISIBLE, red.getVisibility());
    }
}
