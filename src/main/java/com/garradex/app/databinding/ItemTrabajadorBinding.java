/*
 * Holds typed references to the views of the item_trabajador layout, whose root is a
 * MaterialCardView: one ImageButton and two TextViews. inflate creates the view and passes its
 * root to bind. bind looks up the three children by id and builds the binding only when all of
 * them exist, throwing a NullPointerException that names the first id it could not find.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemTrabajadorBinding implements ViewBinding {
  /**
   * The MaterialCardView root that getRoot returns; btnEliminar, txtEstado and txtNombre are found
   * beneath it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnEliminar;

  @NonNull
  public final TextView txtEstado;

  @NonNull
  public final TextView txtNombre;

  private ItemTrabajadorBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnEliminar, @NonNull TextView txtEstado, @NonNull TextView txtNombre) {
    this.rootView = rootView;
    this.btnEliminar = btnEliminar;
    this.txtEstado = txtEstado;
    this.txtNombre = txtNombre;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without container layout params.
   */
  @NonNull
  public static ItemTrabajadorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true needs a non-null parent, because addView is called on it
   * directly.
   */
  @NonNull
  public static ItemTrabajadorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the card root, not parent.
    View root = inflater.inflate(R.layout.item_trabajador, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a MaterialCardView, as the final cast requires. The lookup order btnEliminar,
   * txtEstado, txtNombre decides which id is reported when more than one is missing.
   */
  @NonNull
  public static ItemTrabajadorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnEliminar;
      ImageButton btnEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminar == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      TextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      id = R.id.txtNombre;
      TextView txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

      // Runs only when all three lookups found a view.
      return new ItemTrabajadorBinding((MaterialCardView) rootView, btnEliminar, txtEstado,
          txtNombre);
    }
    // Converts the failing numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
