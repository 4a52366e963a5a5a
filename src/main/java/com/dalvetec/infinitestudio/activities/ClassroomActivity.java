/*
 * Shows lessons as cards in a sectioned collection and opens a lesson when its card is tapped.
 * Subclasses supply the sections through addClassroomSections and the help dialog through
 * launchHelpDialog. The delegate built here passes the adapter on to addClassroomSections and
 * sends each tap to the tapped lesson's own open. Each ClassroomSection creates LessonViewHolders,
 * which hand binding back to Lesson.refreshView, so a lesson decides both how its card looks and
 * what a tap does.
 */
package com.dalvetec.infinitestudio.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public abstract class ClassroomActivity extends CollectionActivity<ClassroomActivity.Lesson> {


    /**
     * Base for one card entry. Subclass constructors set the title, description and thumbnail
     * drawable id, and open decides what a tap on the card does.
     */
    protected abstract class Lesson {
        protected String title,description;
        protected int thumb;

        public abstract void open();

        /**
         * Binds this lesson onto a recycled classroom_card view. The preview is set visible and
         * given the thumbnail on every bind, and the title colour follows the current theme's top
         * bar icon colour.
         */
        public void refreshView(View view){
            UIManager.setPressAction(view.findViewById(R.id.card));

            ImageView preview = view.findViewById(R.id.preview);
            preview.setVisibility(View.VISIBLE);
            preview.setImageResource(thumb);

            AutosizeTextView title = view.findViewById(R.id.title);
            title.setText(this.title);
            title.setTextColor(ThemeManager.getTopBarIconColor());
        }

    }

    protected abstract void launchHelpDialog();

    /**
     * Lesson whose tap shows the activity's help dialog, through the subclass's launchHelpDialog,
     * instead of opening a page.
     */
    public class DialogLesson extends Lesson {
        public DialogLesson(String title, String description, int thumb){
            this.thumb = thumb;
            this.title = title;
            this.description = description;
        }
        @Override
        public void open() {
            launchHelpDialog();
        }
    }

    /**
     * Lesson that opens its url inside the app's ActivityWeb screen, with back navigation
     * requested through the intent extras.
     */
    public class WebsiteLesson extends Lesson {
        protected String url;
        public WebsiteLesson(String title, String description, int thumb, String url){
            this.url = url;
            this.thumb = thumb;
            this.title = title;
            this.description = description;
        }
        @Override
        public void open() {
            Intent intent = new Intent(ClassroomActivity.this, ActivityWeb.class);
            intent.putExtra("EXTRA_WEBSITE_URL", url);
            intent.putExtra("EXTRA_SHOW_BACK_NAVIGATION",true);
            startActivity(intent);
        }
    }

    /**
     * Keeps the same data as WebsiteLesson, but open hands the url to whatever app handles
     * ACTION_VIEW instead of the in-app web screen.
     */
    public class BrowserLesson extends WebsiteLesson {
        public BrowserLesson(String title, String description, int thumb, String url){
            super(title, description, thumb, url);
        }

        @Override
        public void open() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Section of lesson cards. The constructor that takes a title also sets a section_header
     * layout; the other one builds the section without a header layout.
     */
    public static class ClassroomSection extends CollectionSection<Lesson> {

        public ClassroomSection(Resources resources, List<Lesson> items, CollectionViewController.CollectionViewControllerDelegate<Lesson> delegate) {
            super(resources, items, delegate, SectionParameters.builder().itemResourceId(R.layout.classroom_card).build());
        }

        public ClassroomSection(Resources resources, String title, List<Lesson> items, CollectionViewController.CollectionViewControllerDelegate<Lesson> delegate) {
            super(resources, title, items, delegate, SectionParameters.builder().itemResourceId(R.layout.classroom_card).headerResourceId(R.layout.section_header).build());
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            SectionTitleViewHolder sectionTitleViewHolder = new SectionTitleViewHolder(view);
            // The header holder gets a fixed height of 48 dp, converted to pixels and truncated to
            // an int.
            sectionTitleViewHolder.setDesiredHeight((int) ResourceHelper.dp(48));
            return sectionTitleViewHolder;
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.ThinMargins();
        }

        @Override
        protected Span getDefaultSpan() {
            // Uses the large card span, so lesson cards are laid out wider than clipboard image
            // items.
            return CollectionSpans.LargeCardSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // Each item holder gets the section's delegate, so its clicks reach the activity's
            // onItemClick.
            return new LessonViewHolder(view, delegate);
        }

    }

    /**
     * Registers only a click listener, so lesson cards react to taps and not to long or context
     * clicks.
     */
    static class LessonViewHolder extends CollectionItemViewHolder<Lesson> {
        public LessonViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Lesson> delegate) {
            super(itemView, delegate);
            setItemClickListener();
        }

        @Override
        public void update(Lesson lesson) {
            lesson.refreshView(itemView);
        }

    }

    /**
     * addSections defers to the subclass and passes this same delegate along, so any section the
     * subclass adds reports its clicks back here.
     */
    @Override
    protected CollectionViewController.CollectionViewControllerDelegate<Lesson> getCollectionViewControllerDelegate() {
        return new CollectionViewController.CollectionViewControllerDelegate<Lesson>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter sectionedAdapter) {
                addClassroomSections(sectionedAdapter, this);
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, Lesson classroom) {
                classroom.open();
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Lesson classroom) {
                return false;
            }
        };
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.classroom);
    }

    protected abstract void addClassroomSections(SectionedRecyclerViewAdapter sectionedAdapter, CollectionViewController.CollectionViewControllerDelegate<Lesson> delegate);

}
