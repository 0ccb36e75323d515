/*
 * Wraps the owner login layout so callers get each required view as a typed final field instead of
 * looking it up by id. Callers either inflate the layout, which then hands the new root to bind,
 * or pass an already inflated root to bind directly. bind checks every required child before it
 * builds the object, so a returned instance always holds non-null views. The layout root must be a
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

public final class ActivityLoginOwnerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnEntrar;

  @NonNull
  public final TextInputEditText inClave;

  @NonNull
  public final TextInputEditText inCorreo;

  @NonNull
  public final TextInputEditText inNegocio;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtError;

  /**
   * Only bind calls this, and it passes views it has already checked for null, so the constructor
   * does no checks of its own.
   */
  private ActivityLoginOwnerBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnEntrar, @NonNull TextInputEditText inClave,
      @NonNull TextInputEditText inCorreo, @NonNull TextInputEditText inNegocio,
      @NonNull ProgressBar progress, @NonNull TextView txtError) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEntrar = btnEntrar;
    this.inClave = inClave;
    this.inCorreo = inCorreo;
    this.inNegocio = inNegocio;
    this.progress = progress;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters suited to that container, while
    // false keeps the root detached so the flag below decides attachment; attachToParent true with
    // a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_login_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginOwnerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Views are checked in this fixed order, so when several are missing only the earliest one
      // here, starting with btnBack, is reported.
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

      id = R.id.inCorreo;
      TextInputEditText inCorreo = ViewBindings.findChildViewById(rootView, id);
      if (inCorreo == null) {
        break missingId;
      }

      id = R.id.inNegocio;
      TextInputEditText inNegocio = ViewBindings.findChildViewById(rootView, id);
      if (inNegocio == null) {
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

      // Reached only when all seven lookups found a view; the cast throws ClassCastException if
      // the layout root is not a ScrollView.
      return new ActivityLoginOwnerBinding((ScrollView) rootView, btnBack, btnEntrar, inClave,
          inCorreo, inNegocio, progress, txtError);
    }
    // Turns the id left by the failed lookup into its full resource name, so the error names the
    // missing view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
