/*
 * Binds a dialog layout rooted in a LinearLayout to its two TextInputEditText inputs, and both
 * inflate overloads end in bind. bind returns a binding only when both inputs are found.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogTrabajadorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inClave;

  @NonNull
  public final TextInputEditText inUsuario;

  private DialogTrabajadorBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inClave, @NonNull TextInputEditText inUsuario) {
    this.rootView = rootView;
    this.inClave = inClave;
    this.inUsuario = inUsuario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrabajadorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrabajadorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return parent rather than the
    // layout root. Attaching happens through addView instead, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_trabajador, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrabajadorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each search so the throw below can name the view that failed. inClave is
      // checked first, so if both inputs are absent only inClave is reported.
      id = R.id.inClave;
      TextInputEditText inClave = ViewBindings.findChildViewById(rootView, id);
      if (inClave == null) {
        break missingId;
      }

      id = R.id.inUsuario;
      TextInputEditText inUsuario = ViewBindings.findChildViewById(rootView, id);
      if (inUsuario == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new DialogTrabajadorBinding((LinearLayout) rootView, inClave, inUsuario);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
