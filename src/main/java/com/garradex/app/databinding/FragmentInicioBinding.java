/*
 * Holds typed references to the views of the fragment_inicio layout, whose root is a ScrollView.
 * inflate creates the view tree and passes its root to bind. bind finds each of the twenty-one
 * required children by id, stops at the first one missing, and builds the binding only when none
 * are missing. Because of that, the public fields are never null, and a broken layout fails
 * immediately with a NullPointerException that carries the missing id's name instead of failing
 * later when a field is used.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class FragmentInicioBinding implements ViewBinding {
  /**
   * The view that inflate produced or that bind was given; every public field lies somewhere
   * beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Public fields are final and set only by the constructor, so they keep pointing at the views of
   * this inflation even if the tree is changed afterwards.
   */
  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final MaterialButton btnBanner;

  @NonNull
  public final ImageButton btnProbarVoz;

  @NonNull
  public final MaterialButton btnVerTodos;

  @NonNull
  public final LinearLayout cajaHoy;

  @NonNull
  public final ImageView imgBanner;

  @NonNull
  public final LinearLayout listaPagos;

  @NonNull
  public final MaterialSwitch switchEnabled;

  @NonNull
  public final LinearLayout tarjetaEstado;

  @NonNull
  public final TextView txtBannerSub;

  @NonNull
  public final TextView txtBannerTitulo;

  @NonNull
  public final TextView txtEnVivo;

  @NonNull
  public final TextView txtEstadoSub;

  @NonNull
  public final TextView txtEstadoTitulo;

  @NonNull
  public final TextView txtHandle;

  @NonNull
  public final TextView txtHoyDetalle;

  @NonNull
  public final TextView txtHoyTotal;

  @NonNull
  public final TextView txtNegocio;

  @NonNull
  public final TextView txtQuien;

  @NonNull
  public final TextView txtSinPagos;

  @NonNull
  public final TextView txtVivo;

  /**
   * Only bind calls this, and only after each argument has passed its null check, which is why
   * every parameter is marked non-null.
   */
  private FragmentInicioBinding(@NonNull ScrollView rootView, @NonNull LinearLayout banner,
      @NonNull MaterialButton btnBanner, @NonNull ImageButton btnProbarVoz,
      @NonNull MaterialButton btnVerTodos, @NonNull LinearLayout cajaHoy,
      @NonNull ImageView imgBanner, @NonNull LinearLayout listaPagos,
      @NonNull MaterialSwitch switchEnabled, @NonNull LinearLayout tarjetaEstado,
      @NonNull TextView txtBannerSub, @NonNull TextView txtBannerTitulo, @NonNull TextView txtEnVivo,
      @NonNull TextView txtEstadoSub, @NonNull TextView txtEstadoTitulo,
      @NonNull TextView txtHandle, @NonNull TextView txtHoyDetalle, @NonNull TextView txtHoyTotal,
      @NonNull TextView txtNegocio, @NonNull TextView txtQuien, @NonNull TextView txtSinPagos,
      @NonNull TextView txtVivo) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnBanner = btnBanner;
    this.btnProbarVoz = btnProbarVoz;
    this.btnVerTodos = btnVerTodos;
    this.cajaHoy = cajaHoy;
    this.imgBanner = imgBanner;
    this.listaPagos = listaPagos;
    this.switchEnabled = switchEnabled;
    this.tarjetaEstado = tarjetaEstado;
    this.txtBannerSub = txtBannerSub;
    this.txtBannerTitulo = txtBannerTitulo;
    this.txtEnVivo = txtEnVivo;
    this.txtEstadoSub = txtEstadoSub;
    this.txtEstadoTitulo = txtEstadoTitulo;
    this.txtHandle = txtHandle;
    this.txtHoyDetalle = txtHoyDetalle;
    this.txtHoyTotal = txtHoyTotal;
    this.txtNegocio = txtNegocio;
    this.txtQuien = txtQuien;
    this.txtSinPagos = txtSinPagos;
    this.txtVivo = txtVivo;
  }

  /**
   * Returns the same ScrollView on every call; no new view is created here.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root carries no container
   * layout params.
   */
  @NonNull
  public static FragmentInicioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it without a
   * check.
   */
  @NonNull
  public static FragmentInicioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because attaching would make LayoutInflater return parent
    // instead of the layout root. The root is added by hand on the next step, so bind still
    // receives the root, and parent still shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_inicio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be the ScrollView root of fragment_inicio; the final cast throws
   * ClassCastException for anything else. A missing view is reported as a NullPointerException
   * that names it.
   */
  @NonNull
  public static FragmentInicioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step first stores its id, then searches; the break leaves that stored id in place for
    // the message after the block.
    missingId: {
      id = R.id.banner;
      // findChildViewById looks only among the descendants of rootView and returns null if none
      // has the id, or if rootView has no children to search.
      LinearLayout banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnBanner;
      MaterialButton btnBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnBanner == null) {
        break missingId;
      }

      id = R.id.btnProbarVoz;
      ImageButton btnProbarVoz = ViewBindings.findChildViewById(rootView, id);
      if (btnProbarVoz == null) {
        break missingId;
      }

      id = R.id.btnVerTodos;
      MaterialButton btnVerTodos = ViewBindings.findChildViewById(rootView, id);
      if (btnVerTodos == null) {
        break missingId;
      }

      id = R.id.cajaHoy;
      LinearLayout cajaHoy = ViewBindings.findChildViewById(rootView, id);
      if (cajaHoy == null) {
        break missingId;
      }

      id = R.id.imgBanner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      id = R.id.listaPagos;
      LinearLayout listaPagos = ViewBindings.findChildViewById(rootView, id);
      if (listaPagos == null) {
        break missingId;
      }

      id = R.id.switchEnabled;
      // The declared type MaterialSwitch is enforced by a cast on assignment, so a plain view
      // under the switchEnabled id throws ClassCastException rather than being reported as
      // missing.
      MaterialSwitch switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.tarjetaEstado;
      LinearLayout tarjetaEstado = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaEstado == null) {
        break missingId;
      }

      id = R.id.txtBannerSub;
      TextView txtBannerSub = ViewBindings.findChildViewById(rootView, id);
      if (txtBannerSub == null) {
        break missingId;
      }

      id = R.id.txtBannerTitulo;
      TextView txtBannerTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtBannerTitulo == null) {
        break missingId;
      }

      id = R.id.txtEnVivo;
      TextView txtEnVivo = ViewBindings.findChildViewById(rootView, id);
      if (txtEnVivo == null) {
        break missingId;
      }

      id = R.id.txtEstadoSub;
      TextView txtEstadoSub = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoSub == null) {
        break missingId;
      }

      id = R.id.txtEstadoTitulo;
      TextView txtEstadoTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoTitulo == null) {
        break missingId;
      }

      id = R.id.txtHandle;
      TextView txtHandle = ViewBindings.findChildViewById(rootView, id);
      if (txtHandle == null) {
        break missingId;
      }

      id = R.id.txtHoyDetalle;
      TextView txtHoyDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtHoyDetalle == null) {
        break missingId;
      }

      id = R.id.txtHoyTotal;
      TextView txtHoyTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtHoyTotal == null) {
        break missingId;
      }

      id = R.id.txtNegocio;
      TextView txtNegocio = ViewBindings.findChildViewById(rootView, id);
      if (txtNegocio == null) {
        break missingId;
      }

      id = R.id.txtQuien;
      TextView txtQuien = ViewBindings.findChildViewById(rootView, id);
      if (txtQuien == null) {
        break missingId;
      }

      id = R.id.txtSinPagos;
      TextView txtSinPagos = ViewBindings.findChildViewById(rootView, id);
      if (txtSinPagos == null) {
        break missingId;
      }

      // Last lookup in the sequence: if txtVivo and an earlier view are both absent, only the
      // earlier one is named, because the first failure ends the block.
      id = R.id.txtVivo;
      TextView txtVivo = ViewBindings.findChildViewById(rootView, id);
      if (txtVivo == null) {
        break missingId;
      }

      // Runs only when all twenty-one lookups returned views; the argument order must match the
      // constructor's parameter list, as several adjacent parameters share the TextView type.
      return new FragmentInicioBinding((ScrollView) rootView, banner, btnBanner, btnProbarVoz,
          btnVerTodos, cajaHoy, imgBanner, listaPagos, switchEnabled, tarjetaEstado, txtBannerSub,
          txtBannerTitulo, txtEnVivo, txtEstadoSub, txtEstadoTitulo, txtHandle, txtHoyDetalle,
          txtHoyTotal, txtNegocio, txtQuien, txtSinPagos, txtVivo);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, a
    // missing banner gives a message ending in the name of the banner id.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reports a layout that lacks a required id, not a null argument
    // passed in.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
