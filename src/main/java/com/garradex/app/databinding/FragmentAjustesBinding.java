/*
 * Holds typed references to every view in a screen rooted in a ScrollView: seven buttons, three
 * cards, two LinearLayout groups, five sliders, four switches and sixteen TextViews. inflate turns
 * the layout into views and always ends in bind. bind looks up each child by id and either returns
 * a fully populated binding or throws, naming the first view it could not find. All fields are
 * final, so re-inflating the layout needs a new binding to reach the new views.
 */
package com.garradex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garradex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

public final class FragmentAjustesBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, which returns it with its ScrollView
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The seven MaterialButton fields run from btnAdmin to btnVoz. They are the first views bind
   * checks, so a missing button is reported before any other missing view.
   */
  @NonNull
  public final MaterialButton btnAdmin;

  @NonNull
  public final MaterialButton btnClearLog;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnPermission;

  @NonNull
  public final MaterialButton btnReactivar;

  @NonNull
  public final MaterialButton btnTest;

  @NonNull
  public final MaterialButton btnVoz;

  /**
   * Three MaterialCardView fields, which bind checks right after the buttons.
   */
  @NonNull
  public final MaterialCardView cardBancos;

  @NonNull
  public final MaterialCardView cardPlin;

  @NonNull
  public final MaterialCardView cardRegistro;

  /**
   * grupoAviso and grupoPermiso are typed as plain LinearLayout, so callers get only ViewGroup
   * behaviour from them, such as setting visibility or adding children.
   */
  @NonNull
  public final LinearLayout grupoAviso;

  @NonNull
  public final LinearLayout grupoPermiso;

  /**
   * Five Material Slider fields. Their values and ranges are not set here; this class only holds
   * the references.
   */
  @NonNull
  public final Slider sliderDelay;

  @NonNull
  public final Slider sliderPitch;

  @NonNull
  public final Slider sliderRate;

  @NonNull
  public final Slider sliderRepeat;

  @NonNull
  public final Slider sliderVolume;

  /**
   * Four MaterialSwitch fields, checked after the sliders and before the TextViews.
   */
  @NonNull
  public final MaterialSwitch switchAviso;

  @NonNull
  public final MaterialSwitch switchLearnBancos;

  @NonNull
  public final MaterialSwitch switchLearnPlin;

  @NonNull
  public final MaterialSwitch switchMute;

  /**
   * The sixteen TextView fields are checked last, in alphabetical order from txtBancoApps to
   * txtVozLabel.
   */
  @NonNull
  public final TextView txtBancoApps;

  @NonNull
  public final TextView txtCuenta;

  @NonNull
  public final TextView txtDelayLabel;

  @NonNull
  public final TextView txtHandleAjustes;

  @NonNull
  public final TextView txtLog;

  @NonNull
  public final TextView txtMuteNota;

  @NonNull
  public final TextView txtPermission;

  @NonNull
  public final TextView txtPitchLabel;

  @NonNull
  public final TextView txtPlinApps;

  @NonNull
  public final TextView txtRateLabel;

  @NonNull
  public final TextView txtRepeatLabel;

  @NonNull
  public final TextView txtRol;

  @NonNull
  public final TextView txtSuscripcion;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView txtVolumeLabel;

  @NonNull
  public final TextView txtVozLabel;

  /**
   * Parameters follow the field order exactly. Many share a type, such as the sixteen TextViews,
   * so swapping two arguments would still compile but would bind each name to the other's view.
   * Any change here must match the call at the end of bind.
   */
  private FragmentAjustesBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnAdmin,
      @NonNull MaterialButton btnClearLog, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnPermission, @NonNull MaterialButton btnReactivar,
      @NonNull MaterialButton btnTest, @NonNull MaterialButton btnVoz,
      @NonNull MaterialCardView cardBancos, @NonNull MaterialCardView cardPlin,
      @NonNull MaterialCardView cardRegistro, @NonNull LinearLayout grupoAviso,
      @NonNull LinearLayout grupoPermiso, @NonNull Slider sliderDelay, @NonNull Slider sliderPitch,
      @NonNull Slider sliderRate, @NonNull Slider sliderRepeat, @NonNull Slider sliderVolume,
      @NonNull MaterialSwitch switchAviso, @NonNull MaterialSwitch switchLearnBancos,
      @NonNull MaterialSwitch switchLearnPlin, @NonNull MaterialSwitch switchMute,
      @NonNull TextView txtBancoApps, @NonNull TextView txtCuenta, @NonNull TextView txtDelayLabel,
      @NonNull TextView txtHandleAjustes, @NonNull TextView txtLog, @NonNull TextView txtMuteNota,
      @NonNull TextView txtPermission, @NonNull TextView txtPitchLabel,
      @NonNull TextView txtPlinApps, @NonNull TextView txtRateLabel,
      @NonNull TextView txtRepeatLabel, @NonNull TextView txtRol, @NonNull TextView txtSuscripcion,
      @NonNull TextView txtVersion, @NonNull TextView txtVolumeLabel, @NonNull TextView txtVozLabel) {
    // The assignments do no null checks of their own. The non-null annotations hold because bind
    // calls this constructor only after every lookup has succeeded.
    this.rootView = rootView;
    this.btnAdmin = btnAdmin;
    this.btnClearLog = btnClearLog;
    this.btnLogout = btnLogout;
    this.btnPermission = btnPermission;
    this.btnReactivar = btnReactivar;
    this.btnTest = btnTest;
    this.btnVoz = btnVoz;
    this.cardBancos = cardBancos;
    this.cardPlin = cardPlin;
    this.cardRegistro = cardRegistro;
    this.grupoAviso = grupoAviso;
    this.grupoPermiso = grupoPermiso;
    this.sliderDelay = sliderDelay;
    this.sliderPitch = sliderPitch;
    this.sliderRate = sliderRate;
    this.sliderRepeat = sliderRepeat;
    this.sliderVolume = sliderVolume;
    this.switchAviso = switchAviso;
    this.switchLearnBancos = switchLearnBancos;
    this.switchLearnPlin = switchLearnPlin;
    this.switchMute = switchMute;
    this.txtBancoApps = txtBancoApps;
    this.txtCuenta = txtCuenta;
    this.txtDelayLabel = txtDelayLabel;
    this.txtHandleAjustes = txtHandleAjustes;
    this.txtLog = txtLog;
    this.txtMuteNota = txtMuteNota;
    this.txtPermission = txtPermission;
    this.txtPitchLabel = txtPitchLabel;
    this.txtPlinApps = txtPlinApps;
    this.txtRateLabel = txtRateLabel;
    this.txtRepeatLabel = txtRepeatLabel;
    this.txtRol = txtRol;
    this.txtSuscripcion = txtSuscripcion;
    this.txtVersion = txtVersion;
    this.txtVolumeLabel = txtVolumeLabel;
    this.txtVozLabel = txtVozLabel;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ScrollView return type, letting callers use
   * scrolling methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAjustesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root is inflated without layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAjustesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, because with true it would return the parent
    // instead of the layout root. bind would then look up ids in, and cast, the wrong view. parent
    // must be non-null whenever attachToParent is true, otherwise addView throws.
    View root = inflater.inflate(R.layout.fragment_ajustes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so inflated layouts get the same missing-view check as views
    // passed to bind directly.
    return bind(root);
  }

  @NonNull
  public static FragmentAjustesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress. Any break jumps past the return to the
    // code that reports that id, so only one failure is reported: the first in lookup order.
    missingId: {
      // Lookups run in field order. For example, if both sliderRate and txtLog are absent, the
      // break happens at sliderRate with id set to R.id.sliderRate, and txtLog is never searched.
      id = R.id.btnAdmin;
      MaterialButton btnAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnAdmin == null) {
        break missingId;
      }

      id = R.id.btnClearLog;
      MaterialButton btnClearLog = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLog == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnPermission;
      MaterialButton btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.btnReactivar;
      MaterialButton btnReactivar = ViewBindings.findChildViewById(rootView, id);
      if (btnReactivar == null) {
        break missingId;
      }

      id = R.id.btnTest;
      MaterialButton btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btnVoz;
      MaterialButton btnVoz = ViewBindings.findChildViewById(rootView, id);
      if (btnVoz == null) {
        break missingId;
      }

      // Cards and groups are looked up the same way. The declared type of each local fixes what
      // the result is treated as, so a view of another class under this id fails with
      // ClassCastException rather than null.
      id = R.id.cardBancos;
      MaterialCardView cardBancos = ViewBindings.findChildViewById(rootView, id);
      if (cardBancos == null) {
        break missingId;
      }

      id = R.id.cardPlin;
      MaterialCardView cardPlin = ViewBindings.findChildViewById(rootView, id);
      if (cardPlin == null) {
        break missingId;
      }

      id = R.id.cardRegistro;
      MaterialCardView cardRegistro = ViewBindings.findChildViewById(rootView, id);
      if (cardRegistro == null) {
        break missingId;
      }

      id = R.id.grupoAviso;
      LinearLayout grupoAviso = ViewBindings.findChildViewById(rootView, id);
      if (grupoAviso == null) {
        break missingId;
      }

      id = R.id.grupoPermiso;
      LinearLayout grupoPermiso = ViewBindings.findChildViewById(rootView, id);
      if (grupoPermiso == null) {
        break missingId;
      }

      // Sliders come next. A layout that omits any of the five stops binding here, before any
      // switch or TextView is looked up.
      id = R.id.sliderDelay;
      Slider sliderDelay = ViewBindings.findChildViewById(rootView, id);
      if (sliderDelay == null) {
        break missingId;
      }

      id = R.id.sliderPitch;
      Slider sliderPitch = ViewBindings.findChildViewById(rootView, id);
      if (sliderPitch == null) {
        break missingId;
      }

      id = R.id.sliderRate;
      Slider sliderRate = ViewBindings.findChildViewById(rootView, id);
      if (sliderRate == null) {
        break missingId;
      }

      id = R.id.sliderRepeat;
      Slider sliderRepeat = ViewBindings.findChildViewById(rootView, id);
      if (sliderRepeat == null) {
        break missingId;
      }

      id = R.id.sliderVolume;
      Slider sliderVolume = ViewBindings.findChildViewById(rootView, id);
      if (sliderVolume == null) {
        break missingId;
      }

      // Switch lookups follow, and each still updates id before searching so the error message
      // names the right view.
      id = R.id.switchAviso;
      MaterialSwitch switchAviso = ViewBindings.findChildViewById(rootView, id);
      if (switchAviso == null) {
        break missingId;
      }

      id = R.id.switchLearnBancos;
      MaterialSwitch switchLearnBancos = ViewBindings.findChildViewById(rootView, id);
      if (switchLearnBancos == null) {
        break missingId;
      }

      id = R.id.switchLearnPlin;
      MaterialSwitch switchLearnPlin = ViewBindings.findChildViewById(rootView, id);
      if (switchLearnPlin == null) {
        break missingId;
      }

      id = R.id.switchMute;
      MaterialSwitch switchMute = ViewBindings.findChildViewById(rootView, id);
      if (switchMute == null) {
        break missingId;
      }

      // TextView lookups come last, so a layout missing only a label reaches here after all
      // twenty-one earlier views have been found.
      id = R.id.txtBancoApps;
      TextView txtBancoApps = ViewBindings.findChildViewById(rootView, id);
      if (txtBancoApps == null) {
        break missingId;
      }

      id = R.id.txtCuenta;
      TextView txtCuenta = ViewBindings.findChildViewById(rootView, id);
      if (txtCuenta == null) {
        break missingId;
      }

      id = R.id.txtDelayLabel;
      TextView txtDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtDelayLabel == null) {
        break missingId;
      }

      id = R.id.txtHandleAjustes;
      TextView txtHandleAjustes = ViewBindings.findChildViewById(rootView, id);
      if (txtHandleAjustes == null) {
        break missingId;
      }

      id = R.id.txtLog;
      TextView txtLog = ViewBindings.findChildViewById(rootView, id);
      if (txtLog == null) {
        break missingId;
      }

      id = R.id.txtMuteNota;
      TextView txtMuteNota = ViewBindings.findChildViewById(rootView, id);
      if (txtMuteNota == null) {
        break missingId;
      }

      id = R.id.txtPermission;
      TextView txtPermission = ViewBindings.findChildViewById(rootView, id);
      if (txtPermission == null) {
        break missingId;
      }

      id = R.id.txtPitchLabel;
      TextView txtPitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPitchLabel == null) {
        break missingId;
      }

      id = R.id.txtPlinApps;
      TextView txtPlinApps = ViewBindings.findChildViewById(rootView, id);
      if (txtPlinApps == null) {
        break missingId;
      }

      id = R.id.txtRateLabel;
      TextView txtRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtRateLabel == null) {
        break missingId;
      }

      id = R.id.txtRepeatLabel;
      TextView txtRepeatLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtRepeatLabel == null) {
        break missingId;
      }

      id = R.id.txtRol;
      TextView txtRol = ViewBindings.findChildViewById(rootView, id);
      if (txtRol == null) {
        break missingId;
      }

      id = R.id.txtSuscripcion;
      TextView txtSuscripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtSuscripcion == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.txtVolumeLabel;
      TextView txtVolumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtVolumeLabel == null) {
        break missingId;
      }

      // txtVozLabel is the final check; passing it means all thirty-seven children exist.
      id = R.id.txtVozLabel;
      TextView txtVozLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtVozLabel == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ScrollView. Any other root type throws
      // ClassCastException here, even when every child was found.
      return new FragmentAjustesBinding((ScrollView) rootView, btnAdmin, btnClearLog, btnLogout,
          btnPermission, btnReactivar, btnTest, btnVoz, cardBancos, cardPlin, cardRegistro,
          grupoAviso, grupoPermiso, sliderDelay, sliderPitch, sliderRate, sliderRepeat, sliderVolume,
          switchAviso, switchLearnBancos, switchLearnPlin, switchMute, txtBancoApps, txtCuenta,
          txtDelayLabel, txtHandleAjustes, txtLog, txtMuteNota, txtPermission, txtPitchLabel,
          txtPlinApps, txtRateLabel, txtRepeatLabel, txtRol, txtSuscripcion, txtVersion,
          txtVolumeLabel, txtVozLabel);
    }
    // Reached only through a break. getResourceName turns the stored numeric id back into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException carrying the missing view's name rather than
    // returned as null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
