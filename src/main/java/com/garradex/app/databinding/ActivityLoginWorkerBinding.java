/*
 * Wraps the worker login layout so callers get each required view as a typed final field instead
 * of looking it up by id. Inflating the layout hands the new root to bind, and bind can also be
 * called on a root that was inflated elsewhere. bind verifies every required child before it
 * builds the object, so a returned instance never holds a null view. The layout root must be a
 * ScrollView, because bind casts it to one.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLoginWorkerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnEntrar;

  @NonNull
  public final TextInputEditText inClave;

  @NonNull
  public final TextInputEditText inNegocio;

  @NonNull
  public final TextInputEditText inUsuario;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtError;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views that its own
   * lookups already found.
   */
  private ActivityLoginWorkerBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnEntrar, @NonNull TextInputEditText inClave,
      @NonNull TextInputEditText inNegocio, @NonNull TextInputEditText inUsuario,
      @NonNull ProgressBar progress, @NonNull TextView txtError) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEntrar = btnEntrar;
    this.inClave = inClave;
    this.inNegocio = inNegocio;
    this.inUsuario = inUsuario;
    this.progress = progress;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root without layout parameters from a container and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build fitting layout parameters, with false keeping the root
    // detached until the flag below adds it; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_login_worker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginWorkerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the exception names only the
      // first of them, beginning with btnBack.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEntrar;
      MaterialButton btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
        break missingId;
      }

      id = R.id.inClave;
      TextInputEditText inClave = ViewBindings.findChildViewById(rootView, id);
      if (inClave == null) {
        break missingId;
      }

      id = R.id.inNegocio;
      TextInputEditText inNegocio = ViewBindings.findChildViewById(rootView, id);
      if (inNegocio == null) {
        break missingId;
      }

      id = R.id.inUsuario;
      TextInputEditText inUsuario = ViewBindings.findChildViewById(rootView, id);
      if (inUsuario == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // Reached only after all seven views were found; the cast throws ClassCastException if the
      // layout root is not a ScrollView.
      return new ActivityLoginWorkerBinding((ScrollView) rootView, btnBack, btnEntrar, inClave,
          inNegocio, inUsuario, progress, txtError);
    }
    // The id still holds the failed lookup, and its resource name makes the message point at the
    // view that is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
