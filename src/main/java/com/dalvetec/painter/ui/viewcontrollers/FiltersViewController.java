/*
 * Builds the popup grid that lets the user pick a PainterLib filter, grouped into four titled
 * sections. getView inflates a recycler layout, fills four lists of integer filter ids and hands
 * them to a CollectionViewController, whose delegate adds one FiltersSection per list. Each
 * section creates FilterViewHolders, which ask PainterLib for the preview image, the localized
 * name and the UI binding key of their id. Tapping a card sets the filter and tool in PainterLib,
 * refreshes the SimpleUI and closes the popup, while long presses are left unhandled.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.databinding.FragmentRecyclerviewBinding;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.FilterCardBinding;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class FiltersViewController extends ViewController {

	/**
	 * Set at the start of getView and read later by the delegate's addSections, so it must be
	 * assigned before the collection is set up.
	 */
	private Resources res;

	private FragmentRecyclerviewBinding binding;
	/**
	 * Typed by Integer because every item in this grid is a raw PainterLib filter id rather than
	 * an object.
	 */
	private final CollectionViewController<Integer> collectionViewController = new CollectionViewController<>();

	@Override
	public View getView(Activity activity, SimpleUI ui) {
		res = activity.getResources();

		binding = FragmentRecyclerviewBinding.inflate(activity.getLayoutInflater());

		// Filter ids as understood by PainterLib
		List<Integer> photoFilters = new ArrayList<>();
		// List order is display order within the section, so ids here and below are not in numeric
		// sequence.
		photoFilters.add(10);
		photoFilters.add(11);
		photoFilters.add(12);
		photoFilters.add(13);
		photoFilters.add(14);
		photoFilters.add(15);
		photoFilters.add(25);
		photoFilters.add(16);
		photoFilters.add(49);
		photoFilters.add(17);
		photoFilters.add(80);

		List<Integer> structureFilters = new ArrayList<>();
		structureFilters.add(20);
		structureFilters.add(21);
		structureFilters.add(22);
		structureFilters.add(23);
		structureFilters.add(24);
		structureFilters.add(26);
		structureFilters.add(31);
		structureFilters.add(27);
		structureFilters.add(28);
		structureFilters.add(32);
		structureFilters.add(34);

		List<Integer> styleFilters = new ArrayList<>();
		styleFilters.add(40);
		styleFilters.add(46);
		styleFilters.add(41);
		styleFilters.add(42);
		styleFilters.add(44);
		styleFilters.add(43);
		styleFilters.add(29);
		styleFilters.add(30);
		styleFilters.add(45);
		styleFilters.add(33);
		styleFilters.add(55);
		styleFilters.add(47);
		styleFilters.add(48);
		styleFilters.add(50);
		styleFilters.add(51);
		styleFilters.add(56);

		List<Integer> motionFilters = new ArrayList<>();
		motionFilters.add(70);
		motionFilters.add(71);
		motionFilters.add(72);

		// The delegate passes itself to each section, so every card's holder reports clicks back
		// to onItemClick below.
		collectionViewController.setup(binding.grid, new CollectionViewController.CollectionViewControllerDelegate<Integer>() {
			@Override
			public void addSections(SectionedRecyclerViewAdapter adapter) {
				adapter.addSection(new FiltersSection(res, Strings.get(R.string.photographic), photoFilters, this));
				adapter.addSection(new FiltersSection(res, Strings.get(R.string.structure), structureFilters, this));
				adapter.addSection(new FiltersSection(res, Strings.get(R.string.artistic), styleFilters, this));
				adapter.addSection(new FiltersSection(res, Strings.get(R.string.motion), motionFilters, this));
			}

			@Override
			public void onItemClick(RecyclerView.Adapter adapter, View view, Integer item) {
				// item is the id taken unchanged from one of the four lists above.
				PainterLib.setFilter(item);
				// Switch to the filter tool
				PainterLib.setTool(8);
				// Refresh the UI for the selected filter
				ui.update(activity);
				// Dismiss the filter popup
				ui.dismissPopup();
			}

			@Override
			public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Integer item) {
				// Returning false leaves the long press unconsumed, so it has no effect here.
				return false;
			}
		});

		// The root view contains the grid that setup just configured.
		return binding.getRoot();
	}

	/**
	 * Uses filter_card for items and section_header for the title row, with thin margins and the
	 * standard item span.
	 */
	static class FiltersSection extends CollectionSection<Integer> {

		public FiltersSection(Resources res, String title, List<Integer> objects, CollectionViewController.CollectionViewControllerDelegate<Integer> delegate) {
			super(res, title, objects, delegate, SectionParameters.builder()
					.itemResourceId(R.layout.filter_card)
					.headerResourceId(R.layout.section_header)
					.build()
			);
		}

		@Override
		protected Margin getDefaultMargin() {
			return CollectionMargins.ThinMargins();
		}

		@Override
		protected Span getDefaultSpan() {
			return CollectionSpans.ItemSpan(res);
		}

		@Override
		public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
			SectionTitleViewHolder holder = new SectionTitleViewHolder(view);
			// Fixes the title row at 48 dp, converted to pixels and truncated to an int.
			holder.setDesiredHeight((int) ResourceHelper.dp(48));
			return holder;
		}

		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {
			return new FilterViewHolder(view, delegate);
		}
	}

	static class FilterViewHolder extends CollectionItemViewHolder<Integer> {

		FilterCardBinding binding;

		public FilterViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Integer> delegate) {
			super(itemView, delegate);
			binding = FilterCardBinding.bind(itemView);
			// Clicks are taken from the preview image, not from the whole card view.
			setItemClickListener(binding.preview);
		}

		@Override
		public void update(Integer item) {
			String filterPreview = PainterLib.getFilterPreviewName(item);
			// Strips ".jpg" to get a drawable resource name, for example "name.jpg" becomes
			// "name"; any occurrence of ".jpg" is removed, not only a trailing one.
			filterPreview = filterPreview.replace(".jpg", "");
			binding.preview.setImageResource(ResourceHelper.getDrawableId(filterPreview));
			// PainterLib returns a string resource key, which is resolved to an id and then to
			// localized text.
			binding.name.setText(Strings.get(ResourceHelper.getStringId(PainterLib.getFilterName(item))));
			// Tags the card with the filter's binding key under R.id.ui_binding_key so other code
			// can find this view by that key.
			itemView.setTag(R.id.ui_binding_key, PainterLib.getFilterUIBindingKey(item));
		}
	}
}
