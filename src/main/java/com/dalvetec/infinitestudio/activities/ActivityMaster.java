/*
 * Base activity that builds a shared themed shell for its subclasses. onCreate first initializes
 * Strings and ThemeManager, then sets the master layout and styles the back button, background,
 * translucent title bar and title text. It then inflates the subclass layouts into the main and
 * overlay containers and shows the tab strip only when asked to. Subclasses supply their parts
 * through the overridable hooks, which run inside super.onCreate. getTitleBar and getTitleStrip
 * return null until onCreate has assigned them.
 */
package com.dalvetec.infinitestudio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvetec.infinitestudio.ChromebookUtils;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.NetworkUtils;

public abstract class ActivityMaster extends FragmentActivity {

	private View titleBar;
	private PagerSlidingTabStrip titleStrip;
	
	protected View getTitleBar(){
		return titleBar;
	}
	protected PagerSlidingTabStrip getTitleStrip(){
		return titleStrip;
	}
	
	/**
	 * Implement to put the activity title in the title bar
	 * @return string representing the title
	 */
	protected abstract String getTitleText();
	/**
	 * Implement and return the layout reference for the activity main content
	 */
	protected int getMainContent(){
		// Zero means no layout, so onCreate skips inflating into the main container.
		return 0;
	}
	/**
	 * Implement if there is content that needs to go over the main content.
	 */
	protected int getOverlayContent(){
		return 0;
	}
	/**
	 * Implement if the activity needs a title strip added to the title bar
	 */
	protected boolean hasTitleStrip(){
		// onCreate sets the strip visible only when this returns true; otherwise it leaves the
		// strip's visibility untouched.
		return false;
	}
	/**
	 * Tells the user when there is no network connection.
	 */
	protected void checkNetworkOrNotifyUser(){
		NetworkUtils.checkNetworkOrNotifyUser(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both must be initialized before the ThemeManager color getters used below.
        Strings.init(this);
        ThemeManager.init(this);
        
        setContentView(R.layout.activity_master);

        // On a Chromebook the fullscreen flag is cleared, so the status bar is not hidden there.
        if(ChromebookUtils.isChromebook(this)){
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //*************************
        //apply template style
        
        ImageView back = (ImageView) findViewById(R.id.back);
        UIManager.setPressAction(back);
        back.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		finish();
        	}
        });
        back.setColorFilter(ThemeManager.getTopBarIconColor());
        
        View background = findViewById(R.id.background);
        background.setBackgroundColor(ThemeManager.getBackgroundColor());
        
        titleBar = findViewById(R.id.title_cover);
        // The title bar uses the background color made translucent by ColorUtils, with 200 passed
        // as its second argument.
        titleBar.setBackgroundColor(ColorUtils.getTransparentColor(ThemeManager.getBackgroundColor(),200));
        
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTextColor(ThemeManager.getTopBarIconColor());
        // The hook runs during super.onCreate, so a subclass must be able to answer before the
        // rest of its own onCreate runs.
        titleText.setText(getTitleText());
        

		//****************************
		//add content to activity and customize
        
        LayoutInflater inflater = getLayoutInflater();
        
        ViewGroup mainContent = (ViewGroup) findViewById(R.id.main_content);
        // The hook is called twice here, so it should return the same id each time.
        if(getMainContent()!=0){
        	// Passing true attaches the inflated layout as a child of the container.
        	inflater.inflate(getMainContent(), mainContent, true);
        }
        
        ViewGroup overlayContent = (ViewGroup) findViewById(R.id.overlay_content);
        if(getOverlayContent()!=0){
        	inflater.inflate(getOverlayContent(), overlayContent, true);
        }
        
        // The strip is themed even when it stays hidden, so a later setVisibility call shows it
        // already styled.
        titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
        titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
        titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
        titleStrip.setTextColor(ThemeManager.getTopBarIconColor());
        if(hasTitleStrip()){
        	titleStrip.setVisibility(View.VISIBLE);
        }
        
    }
	
}
