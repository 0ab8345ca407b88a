/*
 * Defines named int constants in the same style as the dimension table, with no methods or state.
 * Every value here carries the upper 16 bits 0x7f07, so no constant in this class can equal one
 * whose upper half is 0x7f06.
 */
package resource.ids;

public final class DrawableIds {

  /**
   * Names in this first block are alphabetical and the values rise with them: 0x7f0701d9 to
   * 0x7f0701e2 here, then straight on to 0x1e3 after the blank line.
   */
  public static final int lb_action_bg = 0x7f0701d9;
  public static final int lb_action_bg_focused = 0x7f0701da;
  public static final int lb_background = 0x7f0701db;
  public static final int lb_card_foreground = 0x7f0701dc;
  public static final int lb_card_shadow_focused = 0x7f0701dd;
  public static final int lb_card_shadow_normal = 0x7f0701de;
  public static final int lb_control_button_primary = 0x7f0701df;
  public static final int lb_control_button_secondary = 0x7f0701e0;
  public static final int lb_headers_right_fading = 0x7f0701e1;
  public static final int lb_ic_actions_right_arrow = 0x7f0701e2;

  public static final int lb_ic_cc = 0x7f0701e3;
  public static final int lb_ic_fast_forward = 0x7f0701e4;
  public static final int lb_ic_fast_rewind = 0x7f0701e5;
  public static final int lb_ic_guidedactions_item_chevron = 0x7f0701e6;
  public static final int lb_ic_hq = 0x7f0701e7;

  /**
   * 0x1e8, skipped between lb_ic_hq and lb_ic_loop, is held by lb_ic_in_app_search in the last
   * block.
   */
  public static final int lb_ic_loop = 0x7f0701e9;
  public static final int lb_ic_loop_one = 0x7f0701ea;
  public static final int lb_ic_more = 0x7f0701eb;

  /**
   * 0x1ec, skipped between lb_ic_more and lb_ic_pause, is held by lb_ic_nav_arrow in the last
   * block.
   */
  public static final int lb_ic_pause = 0x7f0701ed;
  public static final int lb_ic_pip = 0x7f0701ee;
  public static final int lb_ic_play = 0x7f0701ef;
  public static final int lb_ic_play_fit = 0x7f0701f0;
  public static final int lb_ic_playback_loop = 0x7f0701f1;
  public static final int lb_ic_replay = 0x7f0701f2;
  public static final int lb_ic_sad_cloud = 0x7f0701f3;

  /**
   * 0x1f4 and 0x1f5 fall in this gap and belong to lb_ic_search_mic and lb_ic_search_mic_out at
   * the end of the class.
   */
  public static final int lb_ic_shuffle = 0x7f0701f6;
  public static final int lb_ic_skip_next = 0x7f0701f7;
  public static final int lb_ic_skip_previous = 0x7f0701f8;
  public static final int lb_ic_stop = 0x7f0701f9;
  public static final int lb_ic_thumb_down = 0x7f0701fa;
  public static final int lb_ic_thumb_down_outline = 0x7f0701fb;
  public static final int lb_ic_thumb_up = 0x7f0701fc;
  public static final int lb_ic_thumb_up_outline = 0x7f0701fd;
  public static final int lb_in_app_search_bg = 0x7f0701fe;
  public static final int lb_in_app_search_shadow_focused = 0x7f0701ff;
  public static final int lb_in_app_search_shadow_normal = 0x7f070200;
  public static final int lb_onboarding_start_button_background = 0x7f070201;
  public static final int lb_playback_now_playing_bar = 0x7f070202;
  public static final int lb_playback_progress_bar = 0x7f070203;
  public static final int lb_search_orb = 0x7f070204;
  public static final int lb_selectable_item_rounded_rect = 0x7f070205;
  public static final int lb_speech_orb = 0x7f070206;

  /**
   * 0x207 and 0x209, on either side of this field, are held by lb_text_dot_one and lb_text_dot_two
   * in the last block.
   */
  public static final int lb_text_dot_one_small = 0x7f070208;

  public static final int lb_text_dot_two_small = 0x7f07020a;

  /**
   * The jump from 0x20a to 0x23a leaves those values to no constant in the class.
   */
  public static final int notification_action_background = 0x7f07023a;
  public static final int notification_bg = 0x7f07023b;
  public static final int notification_bg_low = 0x7f07023c;
  public static final int notification_bg_low_normal = 0x7f07023d;
  public static final int notification_bg_low_pressed = 0x7f07023e;
  public static final int notification_bg_normal = 0x7f07023f;
  public static final int notification_bg_normal_pressed = 0x7f070240;
  public static final int notification_icon_background = 0x7f070241;
  public static final int notification_template_icon_bg = 0x7f070242;
  public static final int notification_template_icon_low_bg = 0x7f070243;
  public static final int notification_tile_bg = 0x7f070244;
  public static final int notify_panel_notification_icon_bg = 0x7f070245;

  /**
   * Every value in this last block fills a hole in the first. Counting both blocks, each value
   * from 0x1d9 to 0x20a is used exactly once.
   */
  public static final int lb_ic_in_app_search = 0x7f0701e8;
  public static final int lb_ic_nav_arrow = 0x7f0701ec;
  public static final int lb_ic_search_mic = 0x7f0701f4;
  public static final int lb_ic_search_mic_out = 0x7f0701f5;
  public static final int lb_text_dot_one = 0x7f070207;
  public static final int lb_text_dot_two = 0x7f070209;

}
