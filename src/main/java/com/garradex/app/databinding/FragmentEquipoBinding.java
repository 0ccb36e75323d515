/*
 * Binds a layout rooted in a ScrollView to its children: a button, a LinearLayout list container,
 * a ProgressBar, a LinearLayout named txtEmpty and a TextView. inflate always ends in bind, which
 * finds each child by id or throws naming the first one missing. A returned binding therefore
 * never has a null field.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentEquipoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnAgregar;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ProgressBar progress;

  /**
   * Despite its name, this reference is a LinearLayout, not a TextView, so it offers ViewGroup
   * methods and no setText.
   */
  @NonNull
  public final LinearLayout txtEmpty;

  @NonNull
  public final TextView txtHandleEquipo;

  private FragmentEquipoBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnAgregar,
      @NonNull LinearLayout listContainer, @NonNull ProgressBar progress,
      @NonNull LinearLayout txtEmpty, @NonNull TextView txtHandleEquipo) {
    this.rootView = rootView;
    this.btnAgregar = btnAgregar;
    this.listContainer = listContainer;
    this.progress = progress;
    this.txtEmpty = txtEmpty;
    this.txtHandleEquipo = txtHandleEquipo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEquipoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEquipoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, since it would then return parent instead of the layout
    // root. Attaching is done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_equipo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEquipoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in field order, from btnAgregar to txtHandleEquipo. If progress and txtEmpty
      // were both absent, id would hold R.id.progress at the break, and only that name would be
      // reported.
      id = R.id.btnAgregar;
      MaterialButton btnAgregar = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregar == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      LinearLayout txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtHandleEquipo;
      TextView txtHandleEquipo = ViewBindings.findChildViewById(rootView, id);
      if (txtHandleEquipo == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root view is not a ScrollView.
      return new FragmentEquipoBinding((ScrollView) rootView, btnAgregar, listContainer, progress,
          txtEmpty, txtHandleEquipo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
