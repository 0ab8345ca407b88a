/*
 * Constants copying two layout ids from the generated R class: the custom ad surface and its _ima
 * variant.
 */
package app.ids;

import ae.admedia.zak.R;

/**
 * Layout ids the ad views inflate, taken from the generated R so they always match the resources.
 */
public final class LayoutIds {
  public static final int player_custom_ad_surface = R.layout.player_custom_ad_surface;

  public static final int player_custom_ad_surface_ima = R.layout.player_custom_ad_surface_ima;
}
