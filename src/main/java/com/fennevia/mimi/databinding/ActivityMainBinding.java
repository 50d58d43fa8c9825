/*
 * Binds the activity_main layout: inflate() inflates it with no parent, looks up each child by ID
 * once and keeps the references in public final fields. The root must be a DrawerLayout because
 * inflate() casts to it, and the same object serves as getRoot() and navigationDrawer. The
 * constructor is private, so inflate() is the only way to get a binding.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.fennevia.mimi.R;

/**
 * View binding for the layout {@link com.fennevia.mimi.R.layout#activity_main}.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull private final DrawerLayout rootView;
  @NonNull public final DrawerLayout navigationDrawer;
  @NonNull public final NavigationView navigationView;
  @NonNull public final LinearProgressIndicator progressHorizontal;
  @NonNull public final RecyclerView recyclerview;
  @NonNull public final TextView textViewNoContent;
  @NonNull public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull NavigationView navigationView,
      @NonNull LinearProgressIndicator progressHorizontal, @NonNull RecyclerView recyclerview,
      @NonNull TextView textViewNoContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    // The root itself is the drawer, so both fields hold one object.
    this.navigationDrawer = rootView;
    this.navigationView = navigationView;
    this.progressHorizontal = progressHorizontal;
    this.recyclerview = recyclerview;
    this.textViewNoContent = textViewNoContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the caller attaches the root, for example with
    // setContentView(binding.getRoot()). The cast throws ClassCastException if the layout's root
    // is not a DrawerLayout.
    DrawerLayout root = (DrawerLayout) inflater.inflate(R.layout.activity_main, null, false);
    return new ActivityMainBinding(root, root.findViewById(R.id.navigationView),
        root.findViewById(R.id.progressHorizontal), root.findViewById(R.id.recyclerview),
        root.findViewById(R.id.textViewNoContent), root.findViewById(R.id.toolbar));
  }
}
