/*
 * Wraps the welcome layout, exposing its two role buttons, logo and three text views as typed
 * final fields. Inflating hands the root to bind, and bind can also be used on a root that was
 * inflated elsewhere. bind finds all six children before it builds anything, so an instance never
 * holds a null view. The root must be a FrameLayout, because bind casts it to one.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnDueno;

  @NonNull
  public final MaterialButton btnTrabajador;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView txtLema;

  @NonNull
  public final TextView txtPie;

  @NonNull
  public final TextView txtTitulo;

  /**
   * Only bind reaches this constructor, and it passes views it has already checked, so no null
   * checks are repeated here.
   */
  private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnDueno,
      @NonNull MaterialButton btnTrabajador, @NonNull ImageView imgLogo,
      @NonNull TextView txtLema, @NonNull TextView txtPie, @NonNull TextView txtTitulo) {
    this.rootView = rootView;
    this.btnDueno = btnDueno;
    this.btnTrabajador = btnTrabajador;
    this.imgLogo = imgLogo;
    this.txtLema = txtLema;
    this.txtPie = txtPie;
    this.txtTitulo = txtTitulo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for building layout parameters, with false leaving the root detached
    // so the flag below decides attachment; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checks follow this order, btnDueno first, so only the earliest missing view is reported
      // when several are absent.
      id = R.id.btnDueno;
      MaterialButton btnDueno = ViewBindings.findChildViewById(rootView, id);
      if (btnDueno == null) {
        break missingId;
      }

      id = R.id.btnTrabajador;
      MaterialButton btnTrabajador = ViewBindings.findChildViewById(rootView, id);
      if (btnTrabajador == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.txtLema;
      TextView txtLema = ViewBindings.findChildViewById(rootView, id);
      if (txtLema == null) {
        break missingId;
      }

      id = R.id.txtPie;
      TextView txtPie = ViewBindings.findChildViewById(rootView, id);
      if (txtPie == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      // Reached only after all six views were found; the cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new ActivityWelcomeBinding((FrameLayout) rootView, btnDueno, btnTrabajador, imgLogo,
          txtLema, txtPie, txtTitulo);
    }
    // id still holds the lookup that failed, and its resource name lets the message identify the
    // view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
