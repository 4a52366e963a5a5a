/*
 * Inflates collection_activity into a given parent and binds its one required RecyclerView, so
 * callers reach it through collectionView and the parent through getRoot(). inflate() leads into
 * bind(), which throws a NullPointerException naming the missing ID.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;

/**
 * Binding for collection_activity, a merge layout that goes straight into the parent it is
 * given.
 */
public final class CollectionActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView collectionView;

  private CollectionActivityBinding(@NonNull View rootView, @NonNull RecyclerView collectionView) {
    this.rootView = rootView;
    this.collectionView = collectionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are added straight to parent, so a null parent is refused at once.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.collection_activity, parent);
    // The binding's root is the parent itself, since the merge layout adds no view of its own.
    return bind(parent);
  }

  @NonNull
  public static CollectionActivityBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the ID that was not found.
    missingId: {
      id = R.id.collection_view;
      RecyclerView collectionView = ViewBindings.findChildViewById(rootView, id);
      if (collectionView == null) {
        break missingId;
      }

      return new CollectionActivityBinding(rootView, collectionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
