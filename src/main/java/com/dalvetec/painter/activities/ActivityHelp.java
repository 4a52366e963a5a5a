/*
 * Shows a swipeable set of help pages chosen by the static type field, with tabs acting as a page
 * indicator. onCreate builds a list of fragment prototypes for the selected type, appends a blank
 * page and hands the list to MyFragmentStatePager, which creates a fresh instance of each class on
 * demand. A page-change callback fades the whole screen while the user scrolls toward the blank
 * page, and finishes the activity once that page is selected.
 */
package com.dalvetec.painter.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.painter.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class ActivityHelp extends FragmentActivity {
	
	public static final int PAINT = 0;
	public static final int CLONE = 1;
	public static final int EDIT = 2;
	public static final int SELECT = 3;
	public static final int ALL = 4;
	/**
	 * Read only in onCreate, so it must be set before the activity is created. Being static, it is
	 * shared by every instance.
	 */
	public static int type = PAINT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		List<HelpFragment> fragments = new ArrayList<HelpFragment>();
		
		// Each case fixes the page order. ALL joins the paint, clone and select pages but leaves
		// out SelectSettingsHelpFragment and the edit pages. Any other value leaves only the blank
		// page.
		switch(type) {
		case PAINT:
			fragments.add(new ToolbarHelpFragment());
			fragments.add(new SizeHelpFragment());
			fragments.add(new EyedropperHelpFragment());
			fragments.add(new CornersHelpFragment());
			fragments.add(new OptionsHelpFragment());
			break;
		case CLONE:
			fragments.add(new CloneHelpFragment());
			fragments.add(new CloneSettingsHelpFragment());
			fragments.add(new CloneTransformHelpFragment());
			fragments.add(new CloneLayerHelpFragment());
			break;
		case EDIT:
			fragments.add(new EditColorHelpFragment());
			fragments.add(new EditMaskHelpFragment());
			fragments.add(new EditCropHelpFragment());
			break;
		case SELECT:
			fragments.add(new SelectHelpFragment());
			fragments.add(new SelectSettingsHelpFragment());
			fragments.add(new SelectToolsHelpFragment());
			fragments.add(new SelectLayerHelpFragment());
			fragments.add(new SelectToggleHelpFragment());
			break;
		case ALL:
			fragments.add(new ToolbarHelpFragment());
			fragments.add(new SizeHelpFragment());
			fragments.add(new EyedropperHelpFragment());
			fragments.add(new CornersHelpFragment());
			fragments.add(new OptionsHelpFragment());
			
			fragments.add(new CloneHelpFragment());
			fragments.add(new CloneSettingsHelpFragment());
			fragments.add(new CloneTransformHelpFragment());
			fragments.add(new CloneLayerHelpFragment());
			
			fragments.add(new SelectHelpFragment());
			fragments.add(new SelectToolsHelpFragment());
			fragments.add(new SelectLayerHelpFragment());
			fragments.add(new SelectToggleHelpFragment());
			break;
		}
		// trailing blank page: swiping onto it fades out and closes the help
		fragments.add(new EmptyFragment());
		
		final View root = findViewById(R.id.root);
		
		FragmentStateAdapter adpter = new MyFragmentStatePager(this, fragments);
		final ViewPager2 viewPager = (ViewPager2) findViewById(R.id.viewPager);
		viewPager.setAdapter(adpter);
		viewPager.setPageTransformer(new ZoomOutPageTransformer());
		
		TabLayout pageIndicator = (TabLayout)findViewById(R.id.page_indicators);
		// The empty configuration callback leaves the tabs without text, so the TabLayout serves
		// only as a row of indicators, one per page including the blank one.
		new TabLayoutMediator(pageIndicator, viewPager, (tab, position) -> {}).attach();
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        	
	            // While the user drags from the last real page toward the blank one, alpha falls
	            // as (1 - offset)^4. Halfway across it is 0.5^4 = 0.0625, so the screen is nearly
	            // invisible before the page settles.
	            if(position==fragments.size() - 2){
	                root.setAlpha((float)Math.pow(1-positionOffset, 4));
	            }
	        }
	 
	        @Override
	        public void onPageSelected(int position) {
	        	// Reaching the blank trailing page ends the help.
	        	if(position == fragments.size() - 1) {
	        		finish();
	        	}
	        }
	 
	        @Override
	        public void onPageScrollStateChanged(int state) {
	 
	        }
	    });
		
	}
	
	/**
	 * The list order is the page order, and createFragment builds a new instance of the class
	 * found at that position each time it is asked.
	 */
	public static class MyFragmentStatePager extends FragmentStateAdapter{

		private List<HelpFragment> fragments;

	    public MyFragmentStatePager(FragmentActivity activity,
	            List<HelpFragment> fragments) {
	        super(activity);
	        this.fragments = fragments;
	    }

	    @Override
	    public int getItemCount() {
	        return fragments.size();
	    }

	    @NonNull
	    @Override
	    public Fragment createFragment(int position) {
	        try {
	            // Reflection needs a no-argument constructor, which each public static nested
	            // subclass here has by default. The list entries serve only as markers of which
	            // class to build.
	            return fragments.get(position).getClass().getDeclaredConstructor().newInstance();
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        }
	    }
	}
	
	public static class HelpFragment extends Fragment {
		
		/**
		 * Subclasses override this to choose their page layout; the base value makes a plain
		 * HelpFragment show the paint toolbar page.
		 */
		public int getLayout() {
			return R.layout.help_paint_toolbar;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(getLayout(), null);
		}
		
	}
	
	public static class ToolbarHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_paint_toolbar;
		}
	}
	
	public static class SizeHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_paint_size;
		}
	}
	
	public static class EyedropperHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_paint_eyedropper;
		}
	}
	
	public static class CornersHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_paint_corners;
		}
	}
	
	public static class OptionsHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_paint_options;
		}
	}
	
	public static class CloneHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_clone;
		}
	}
	
	public static class CloneSettingsHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_clone_settings;
		}
	}
	
	public static class CloneTransformHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_clone_transform;
		}
	}
	
	public static class CloneLayerHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_clone_layer;
		}
	}
	
	public static class SelectHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_select;
		}
	}
	
	public static class SelectToolsHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_select_tools;
		}
	}
	
	public static class SelectLayerHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_select_layer;
		}
	}
	
	public static class SelectSettingsHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_select_settings;
		}
	}
	
	public static class SelectToggleHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_select_toggle;
		}
	}
	
	public static class EditColorHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_edit_color;
		}
	}
	
	public static class EditMaskHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_edit_mask;
		}
	}
	
	public static class EditCropHelpFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_edit_crop;
		}
	}
	
	/**
	 * Added only as the trailing page whose selection finishes the activity.
	 */
	public static class EmptyFragment extends HelpFragment {
		@Override
		public int getLayout() {
			return R.layout.help_empty;
		}
	}

}
