/*
 * Holds typed references to the four TextViews of the item_pago layout, whose root is a
 * LinearLayout. inflate creates the view and hands the root to bind; bind finds each TextView by
 * id and builds the binding only when all four exist, so no field is ever null. A missing id stops
 * the lookups at once and throws a NullPointerException naming it.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;

public final class ItemPagoBinding implements ViewBinding {
  /**
   * The LinearLayout root; the four TextView fields are found among its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAvatar;

  @NonNull
  public final TextView txtDetalle;

  @NonNull
  public final TextView txtMonto;

  @NonNull
  public final TextView txtNombre;

  private ItemPagoBinding(@NonNull LinearLayout rootView, @NonNull TextView txtAvatar,
      @NonNull TextView txtDetalle, @NonNull TextView txtMonto, @NonNull TextView txtNombre) {
    this.rootView = rootView;
    this.txtAvatar = txtAvatar;
    this.txtDetalle = txtDetalle;
    this.txtMonto = txtMonto;
    this.txtNombre = txtNombre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is not attached and gets no container layout params.
   */
  @NonNull
  public static ItemPagoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ItemPagoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the item's own root, not parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.item_pago, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of item_pago because of the final cast. Lookups run in
   * the order txtAvatar, txtDetalle, txtMonto, txtNombre; the first one missing is reported.
   */
  @NonNull
  public static ItemPagoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.txtAvatar;
      TextView txtAvatar = ViewBindings.findChildViewById(rootView, id);
      if (txtAvatar == null) {
        break missingId;
      }

      id = R.id.txtDetalle;
      TextView txtDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetalle == null) {
        break missingId;
      }

      id = R.id.txtMonto;
      TextView txtMonto = ViewBindings.findChildViewById(rootView, id);
      if (txtMonto == null) {
        break missingId;
      }

      id = R.id.txtNombre;
      TextView txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

      // Reached only after all four TextViews were found.
      return new ItemPagoBinding((LinearLayout) rootView, txtAvatar, txtDetalle, txtMonto,
          txtNombre);
    }
    // Turns the failing id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
