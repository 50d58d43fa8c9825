/*
 * Binds the image-slide activity layout by looking up five required child views by id and keeping
 * them, with the layout's root, in final fields. Both inflate overloads inflate the layout and
 * then call bind. bind either builds the binding or throws when any of the five views is absent.
 * Callers use getRoot as the content view and the public fields to reach the app bar, pager,
 * toolbar and two toolbar image views.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.fennevia.mimi.R;

/**
 * View binding for the layout {@link com.fennevia.mimi.R.layout#activity_image_slide}.
 */
public final class ActivityImageSlideBinding implements ViewBinding {
  /**
   * The layout's top-level view is returned by getRoot and is not itself looked up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ViewPager2 idViewPager;

  @NonNull
  public final AppCompatImageView imageViewDownloadMenuToolbar;

  @NonNull
  public final AppCompatImageView imageViewFavMenuToolbar;

  @NonNull
  public final Toolbar toolbar;

  private ActivityImageSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ViewPager2 idViewPager,
      @NonNull AppCompatImageView imageViewDownloadMenuToolbar,
      @NonNull AppCompatImageView imageViewFavMenuToolbar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.idViewPager = idViewPager;
    this.imageViewDownloadMenuToolbar = imageViewDownloadMenuToolbar;
    this.imageViewFavMenuToolbar = imageViewFavMenuToolbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching inflates the view detached, without layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the root is added manually below, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_image_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageSlideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Any lookup that returns null breaks out of this labeled block with id still holding that
    // view's id, which skips the constructor.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.idViewPager;
      ViewPager2 idViewPager = ViewBindings.findChildViewById(rootView, id);
      if (idViewPager == null) {
        break missingId;
      }

      id = R.id.imageViewDownloadMenuToolbar;
      AppCompatImageView imageViewDownloadMenuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownloadMenuToolbar == null) {
        break missingId;
      }

      id = R.id.imageViewFavMenuToolbar;
      AppCompatImageView imageViewFavMenuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFavMenuToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityImageSlideBinding((RelativeLayout) rootView, appBarLayout, idViewPager,
          imageViewDownloadMenuToolbar, imageViewFavMenuToolbar, toolbar);
    }
    // The numeric id is turned into its resource name, so the message names the view rather than
    // giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
