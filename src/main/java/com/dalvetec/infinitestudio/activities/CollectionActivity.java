/*
 * Base screen that inflates one RecyclerView into the main content area and hands it, with the
 * subclass's delegate, to a CollectionViewController that fills and refreshes it. The controller
 * exists from construction, but the binding is only set once bindMainContent runs, so
 * getCollectionAdapter must not be called before then. The remaining helpers forward straight to
 * the controller.
 */
package com.dalvetec.infinitestudio.activities;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.databinding.CollectionActivityBinding;
import com.dalvetec.infinitestudio.ui.ScrollPageLoader;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;

import java.util.List;

public abstract class CollectionActivity<T> extends MasterActivity {

    private CollectionActivityBinding binding;
    private CollectionViewController<T> viewController = new CollectionViewController<>();

    @Override
    protected void bindMainContent(ViewGroup parent) {
        binding = CollectionActivityBinding.inflate(getLayoutInflater(), parent);
        RecyclerView recyclerView = binding.collectionView;
        // getCollectionViewControllerDelegate is called here, once per bind, so the delegate's
        // addSections and click handlers come from whatever the subclass returns at this point.
        viewController.setup(recyclerView, getCollectionViewControllerDelegate());
    }

    protected abstract CollectionViewController.CollectionViewControllerDelegate<T> getCollectionViewControllerDelegate();

    protected RecyclerView.Adapter getCollectionAdapter() {
        return binding.collectionView.getAdapter();
    }

    protected CollectionViewController<T> getCollectionViewController() {
        return viewController;
    }

    protected List<RecyclerView.ViewHolder> getVisibleItems() {
        return viewController.getVisibleItems();
    }

    protected void refreshCollection() {
        viewController.refreshCollection();
    }

    protected void setScrollPageLoader(ScrollPageLoader removeScrollListener) {
        viewController.setScrollListener(removeScrollListener);
    }

}
