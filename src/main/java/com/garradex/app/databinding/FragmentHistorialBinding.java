/*
 * Holds typed references to the views of the fragment_historial layout, whose root is a
 * ScrollView. An instance comes from inflate, which inflates the layout and passes the new root to
 * bind, or from bind called directly on a view inflated elsewhere. bind looks up every required
 * child by id in a fixed order and calls the private constructor only after all of them are found,
 * so every public field is non-null. If an id is absent, the lookups stop at the first gap and a
 * NullPointerException names that id.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentHistorialBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and every public field is a view found
   * beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is assigned once in the constructor and never changes, so a binding stays
   * tied to the views of the one inflation that produced it.
   */
  @NonNull
  public final ImageButton btnCalendario;

  @NonNull
  public final MaterialButton btnClearAll;

  @NonNull
  public final MaterialButton btnVerMas;

  @NonNull
  public final LinearLayout cajaTotal;

  @NonNull
  public final Chip chip3dias;

  @NonNull
  public final Chip chip7dias;

  @NonNull
  public final Chip chipAyer;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Chip chipHoy;

  @NonNull
  public final Chip chipRango;

  @NonNull
  public final TextInputEditText inBuscar;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView txtBanco;

  @NonNull
  public final TextView txtCantidad;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtPlin;

  @NonNull
  public final TextView txtRange;

  @NonNull
  public final TextView txtResultado;

  @NonNull
  public final TextView txtTotal;

  @NonNull
  public final TextView txtYape;

  /**
   * Private, so instances come only through bind, which has already checked every argument for
   * null.
   */
  private FragmentHistorialBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnCalendario,
      @NonNull MaterialButton btnClearAll, @NonNull MaterialButton btnVerMas,
      @NonNull LinearLayout cajaTotal, @NonNull Chip chip3dias, @NonNull Chip chip7dias,
      @NonNull Chip chipAyer, @NonNull ChipGroup chipGroup, @NonNull Chip chipHoy,
      @NonNull Chip chipRango, @NonNull TextInputEditText inBuscar,
      @NonNull LinearLayout listContainer, @NonNull TextView txtBanco, @NonNull TextView txtCantidad,
      @NonNull TextView txtEmpty, @NonNull TextView txtPlin, @NonNull TextView txtRange,
      @NonNull TextView txtResultado, @NonNull TextView txtTotal, @NonNull TextView txtYape) {
    this.rootView = rootView;
    this.btnCalendario = btnCalendario;
    this.btnClearAll = btnClearAll;
    this.btnVerMas = btnVerMas;
    this.cajaTotal = cajaTotal;
    this.chip3dias = chip3dias;
    this.chip7dias = chip7dias;
    this.chipAyer = chipAyer;
    this.chipGroup = chipGroup;
    this.chipHoy = chipHoy;
    this.chipRango = chipRango;
    this.inBuscar = inBuscar;
    this.listContainer = listContainer;
    this.txtBanco = txtBanco;
    this.txtCantidad = txtCantidad;
    this.txtEmpty = txtEmpty;
    this.txtPlin = txtPlin;
    this.txtRange = txtRange;
    this.txtResultado = txtResultado;
    this.txtTotal = txtTotal;
    this.txtYape = txtYape;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentHistorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentHistorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater returns the parent instead of
    // the new layout root, and bind must receive the root itself. Passing parent still lets the
    // inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_historial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ScrollView at the top of fragment_historial, because the success path
   * casts it; any other view type throws ClassCastException there. The lookups run in field order,
   * and that order decides which id is reported when several are missing.
   */
  @NonNull
  public static FragmentHistorialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search rather than after it, which is what lets the code after the
    // block report the id that failed.
    missingId: {
      id = R.id.btnCalendario;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing there has the id. A view of a different class under this id fails the
      // cast to the declared type with ClassCastException instead of reaching the null check.
      ImageButton btnCalendario = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendario == null) {
        break missingId;
      }

      id = R.id.btnClearAll;
      MaterialButton btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btnVerMas;
      MaterialButton btnVerMas = ViewBindings.findChildViewById(rootView, id);
      if (btnVerMas == null) {
        break missingId;
      }

      id = R.id.cajaTotal;
      LinearLayout cajaTotal = ViewBindings.findChildViewById(rootView, id);
      if (cajaTotal == null) {
        break missingId;
      }

      id = R.id.chip3dias;
      Chip chip3dias = ViewBindings.findChildViewById(rootView, id);
      if (chip3dias == null) {
        break missingId;
      }

      id = R.id.chip7dias;
      Chip chip7dias = ViewBindings.findChildViewById(rootView, id);
      if (chip7dias == null) {
        break missingId;
      }

      id = R.id.chipAyer;
      Chip chipAyer = ViewBindings.findChildViewById(rootView, id);
      if (chipAyer == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      // chipGroup is checked like any other view; bind does not verify that the chips it finds are
      // children of this group.
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipHoy;
      Chip chipHoy = ViewBindings.findChildViewById(rootView, id);
      if (chipHoy == null) {
        break missingId;
      }

      id = R.id.chipRango;
      Chip chipRango = ViewBindings.findChildViewById(rootView, id);
      if (chipRango == null) {
        break missingId;
      }

      id = R.id.inBuscar;
      TextInputEditText inBuscar = ViewBindings.findChildViewById(rootView, id);
      if (inBuscar == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.txtBanco;
      TextView txtBanco = ViewBindings.findChildViewById(rootView, id);
      if (txtBanco == null) {
        break missingId;
      }

      id = R.id.txtCantidad;
      TextView txtCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidad == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtPlin;
      TextView txtPlin = ViewBindings.findChildViewById(rootView, id);
      if (txtPlin == null) {
        break missingId;
      }

      id = R.id.txtRange;
      TextView txtRange = ViewBindings.findChildViewById(rootView, id);
      if (txtRange == null) {
        break missingId;
      }

      id = R.id.txtResultado;
      TextView txtResultado = ViewBindings.findChildViewById(rootView, id);
      if (txtResultado == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      id = R.id.txtYape;
      TextView txtYape = ViewBindings.findChildViewById(rootView, id);
      if (txtYape == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; this cast is the one that requires a
      // ScrollView root.
      return new FragmentHistorialBinding((ScrollView) rootView, btnCalendario, btnClearAll,
          btnVerMas, cajaTotal, chip3dias, chip7dias, chipAyer, chipGroup, chipHoy, chipRango,
          inBuscar, listContainer, txtBanco, txtCantidad, txtEmpty, txtPlin, txtRange, txtResultado,
          txtTotal, txtYape);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For example, if
    // chipHoy is the first view not found, the message names the chipHoy id entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced; it means the inflated
    // layout lacks a required id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
