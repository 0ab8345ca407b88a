/*
 * Defines a flat table of named int constants, and nothing else: no methods and no mutable state,
 * so callers only read the fields. Every value shares the upper 16 bits 0x7f06 and differs only in
 * the low 16 bits, so the low half alone tells two constants in this class apart. Each field is a
 * compile-time constant. The Java compiler therefore copies its value into every class that reads
 * it, so a changed value here takes effect there only after those classes are recompiled.
 */
package resource.ids;

/**
 * The class is final and declares only static fields, so it holds no per-instance data; each field
 * name serves as the key and its int literal as the value.
 */
public final class DimensionIds  {

  /**
   * The first block lists names in alphabetical order, and the values rise in that same order by a
   * step of 1 per name within a run. Here the seven compat_ names take 0x7f060075 through
   * 0x7f06007b with no holes.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f060075;
  public static final int compat_button_inset_vertical_material = 0x7f060076;
  public static final int compat_button_padding_horizontal_material = 0x7f060077;
  public static final int compat_button_padding_vertical_material = 0x7f060078;
  public static final int compat_control_corner_material = 0x7f060079;
  public static final int compat_notification_large_icon_max_height = 0x7f06007a;
  public static final int compat_notification_large_icon_max_width = 0x7f06007b;
  /**
   * Values jump from 0x7f06007b to 0x7f0600b2 between the compat_ run and this one, and no
   * constant in the class takes the values in between. This run of three therefore starts fresh at
   * 0xb2 in the low half.
   */
  public static final int fastscroll_default_thickness = 0x7f0600b2;
  public static final int fastscroll_margin = 0x7f0600b3;
  public static final int fastscroll_minimum_range = 0x7f0600b4;
  /**
   * A second jump, from 0x7f0600b4 to 0x7f0600c1, separates this run from the one above. The three
   * names here take 0xc1 to 0xc3, and the lb_ names below continue straight on from 0xc4.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0600c1;
  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0600c2;
  public static final int item_touch_helper_swipe_escape_velocity = 0x7f0600c3;
  /**
   * From here down to 0x7f06015c the value climbs by exactly 1 per line: 0x15c minus 0xc4 is 152,
   * matching the 152 lines that follow. Every low half in that stretch is already taken, so a name
   * added inside it cannot reuse one of these values.
   */
  public static final int lb_action_1_line_height = 0x7f0600c4;
  public static final int lb_action_2_lines_height = 0x7f0600c5;
  public static final int lb_action_button_corner_radius = 0x7f0600c6;
  public static final int lb_action_icon_margin = 0x7f0600c7;
  public static final int lb_action_padding_horizontal = 0x7f0600c8;
  public static final int lb_action_text_size = 0x7f0600c9;
  public static final int lb_action_with_icon_padding_end = 0x7f0600ca;
  public static final int lb_action_with_icon_padding_start = 0x7f0600cb;
  public static final int lb_basic_card_content_text_size = 0x7f0600cc;
  public static final int lb_basic_card_info_badge_margin = 0x7f0600cd;
  public static final int lb_basic_card_info_badge_size = 0x7f0600ce;
  public static final int lb_basic_card_info_height = 0x7f0600cf;
  public static final int lb_basic_card_info_height_no_content = 0x7f0600d0;
  public static final int lb_basic_card_info_padding_bottom = 0x7f0600d1;
  public static final int lb_basic_card_info_padding_horizontal = 0x7f0600d2;
  public static final int lb_basic_card_info_padding_top = 0x7f0600d3;
  public static final int lb_basic_card_info_text_margin = 0x7f0600d4;
  public static final int lb_basic_card_main_height = 0x7f0600d5;
  public static final int lb_basic_card_main_width = 0x7f0600d6;
  public static final int lb_basic_card_title_text_size = 0x7f0600d7;
  public static final int lb_browse_expanded_row_no_hovercard_bottom_padding = 0x7f0600d8;
  public static final int lb_browse_expanded_selected_row_top_padding = 0x7f0600d9;
  public static final int lb_browse_header_description_text_size = 0x7f0600da;
  public static final int lb_browse_header_fading_length = 0x7f0600db;
  public static final int lb_browse_header_height = 0x7f0600dc;
  public static final int lb_browse_header_padding_end = 0x7f0600dd;
  public static final int lb_browse_header_select_duration = 0x7f0600de;
  public static final int lb_browse_header_select_scale = 0x7f0600df;
  public static final int lb_browse_header_text_size = 0x7f0600e0;
  public static final int lb_browse_headers_vertical_spacing = 0x7f0600e1;
  public static final int lb_browse_headers_width = 0x7f0600e2;
  public static final int lb_browse_headers_z = 0x7f0600e3;
  public static final int lb_browse_item_horizontal_spacing = 0x7f0600e4;
  public static final int lb_browse_item_vertical_spacing = 0x7f0600e5;
  public static final int lb_browse_padding_bottom = 0x7f0600e6;
  public static final int lb_browse_padding_end = 0x7f0600e7;
  public static final int lb_browse_padding_start = 0x7f0600e8;
  public static final int lb_browse_padding_top = 0x7f0600e9;
  public static final int lb_browse_row_hovercard_description_font_size = 0x7f0600ea;
  public static final int lb_browse_row_hovercard_max_width = 0x7f0600eb;
  public static final int lb_browse_row_hovercard_title_font_size = 0x7f0600ec;
  public static final int lb_browse_rows_fading_edge = 0x7f0600ed;
  public static final int lb_browse_rows_margin_start = 0x7f0600ee;
  public static final int lb_browse_rows_margin_top = 0x7f0600ef;
  public static final int lb_browse_section_header_text_size = 0x7f0600f0;
  public static final int lb_browse_selected_row_top_padding = 0x7f0600f1;
  public static final int lb_browse_title_height = 0x7f0600f2;
  public static final int lb_browse_title_icon_height = 0x7f0600f3;
  public static final int lb_browse_title_icon_max_width = 0x7f0600f4;
  public static final int lb_browse_title_text_size = 0x7f0600f5;
  public static final int lb_control_button_diameter = 0x7f0600f6;
  public static final int lb_control_button_height = 0x7f0600f7;
  public static final int lb_control_button_secondary_diameter = 0x7f0600f8;
  public static final int lb_control_button_secondary_height = 0x7f0600f9;
  public static final int lb_control_button_text_size = 0x7f0600fa;
  public static final int lb_control_icon_height = 0x7f0600fb;
  public static final int lb_control_icon_width = 0x7f0600fc;
  public static final int lb_details_cover_drawable_parallax_movement = 0x7f0600fd;
  public static final int lb_details_description_body_line_spacing = 0x7f0600fe;
  public static final int lb_details_description_body_text_size = 0x7f0600ff;
  public static final int lb_details_description_subtitle_text_size = 0x7f060100;
  public static final int lb_details_description_title_baseline = 0x7f060101;
  public static final int lb_details_description_title_line_spacing = 0x7f060102;
  public static final int lb_details_description_title_padding_adjust_bottom = 0x7f060103;
  public static final int lb_details_description_title_padding_adjust_top = 0x7f060104;
  public static final int lb_details_description_title_resized_text_size = 0x7f060105;
  public static final int lb_details_description_title_text_size = 0x7f060106;
  public static final int lb_details_description_under_subtitle_baseline_margin = 0x7f060107;
  public static final int lb_details_description_under_title_baseline_margin = 0x7f060108;
  public static final int lb_details_overview_action_items_spacing = 0x7f060109;
  public static final int lb_details_overview_action_select_duration = 0x7f06010a;
  public static final int lb_details_overview_actions_fade_size = 0x7f06010b;
  public static final int lb_details_overview_actions_height = 0x7f06010c;
  public static final int lb_details_overview_actions_padding_end = 0x7f06010d;
  public static final int lb_details_overview_actions_padding_start = 0x7f06010e;
  public static final int lb_details_overview_description_margin_bottom = 0x7f06010f;
  public static final int lb_details_overview_description_margin_end = 0x7f060110;
  public static final int lb_details_overview_description_margin_start = 0x7f060111;
  public static final int lb_details_overview_description_margin_top = 0x7f060112;
  public static final int lb_details_overview_height_large = 0x7f060113;
  public static final int lb_details_overview_height_small = 0x7f060114;
  public static final int lb_details_overview_image_margin_horizontal = 0x7f060115;
  public static final int lb_details_overview_image_margin_vertical = 0x7f060116;
  public static final int lb_details_overview_margin_bottom = 0x7f060117;
  public static final int lb_details_overview_margin_end = 0x7f060118;
  public static final int lb_details_overview_margin_start = 0x7f060119;
  public static final int lb_details_overview_z = 0x7f06011a;
  public static final int lb_details_rows_align_top = 0x7f06011b;
  public static final int lb_details_v2_actions_height = 0x7f06011c;
  public static final int lb_details_v2_align_pos_for_actions = 0x7f06011d;
  public static final int lb_details_v2_align_pos_for_description = 0x7f06011e;
  public static final int lb_details_v2_blank_height = 0x7f06011f;
  public static final int lb_details_v2_card_height = 0x7f060120;
  public static final int lb_details_v2_description_margin_end = 0x7f060121;
  public static final int lb_details_v2_description_margin_start = 0x7f060122;
  public static final int lb_details_v2_description_margin_top = 0x7f060123;
  public static final int lb_details_v2_left = 0x7f060124;
  public static final int lb_details_v2_logo_margin_start = 0x7f060125;
  public static final int lb_details_v2_logo_max_height = 0x7f060126;
  public static final int lb_details_v2_logo_max_width = 0x7f060127;
  public static final int lb_error_image_max_height = 0x7f060128;
  public static final int lb_error_message_max_width = 0x7f060129;
  public static final int lb_error_message_text_size = 0x7f06012a;
  public static final int lb_error_under_image_baseline_margin = 0x7f06012b;
  public static final int lb_error_under_message_baseline_margin = 0x7f06012c;
  public static final int lb_guidedactions_elevation = 0x7f06012d;
  public static final int lb_guidedactions_item_bottom_padding = 0x7f06012e;
  public static final int lb_guidedactions_item_checkmark_diameter = 0x7f06012f;
  public static final int lb_guidedactions_item_delimiter_padding = 0x7f060130;
  public static final int lb_guidedactions_item_description_font_size = 0x7f060131;
  public static final int lb_guidedactions_item_disabled_chevron_alpha = 0x7f060132;
  public static final int lb_guidedactions_item_disabled_description_text_alpha = 0x7f060133;
  public static final int lb_guidedactions_item_disabled_text_alpha = 0x7f060134;
  public static final int lb_guidedactions_item_enabled_chevron_alpha = 0x7f060135;
  public static final int lb_guidedactions_item_end_padding = 0x7f060136;
  public static final int lb_guidedactions_item_icon_height = 0x7f060137;
  public static final int lb_guidedactions_item_icon_width = 0x7f060138;
  public static final int lb_guidedactions_item_space_between_title_and_description = 0x7f060139;
  public static final int lb_guidedactions_item_start_padding = 0x7f06013a;
  public static final int lb_guidedactions_item_text_width = 0x7f06013b;
  public static final int lb_guidedactions_item_text_width_no_icon = 0x7f06013c;
  public static final int lb_guidedactions_item_title_font_size = 0x7f06013d;
  public static final int lb_guidedactions_item_top_padding = 0x7f06013e;
  public static final int lb_guidedactions_item_unselected_description_text_alpha = 0x7f06013f;
  public static final int lb_guidedactions_item_unselected_text_alpha = 0x7f060140;
  public static final int lb_guidedactions_list_padding_end = 0x7f060141;
  public static final int lb_guidedactions_list_padding_start = 0x7f060142;
  public static final int lb_guidedactions_list_vertical_spacing = 0x7f060143;
  public static final int lb_guidedactions_section_shadow_width = 0x7f060144;
  public static final int lb_guidedactions_sublist_bottom_margin = 0x7f060145;
  public static final int lb_guidedactions_sublist_padding_bottom = 0x7f060146;
  public static final int lb_guidedactions_sublist_padding_top = 0x7f060147;
  public static final int lb_guidedactions_vertical_padding = 0x7f060148;
  public static final int lb_guidedactions_width_weight = 0x7f060149;
  public static final int lb_guidedactions_width_weight_two_panels = 0x7f06014a;
  public static final int lb_guidedbuttonactions_width_weight = 0x7f06014b;
  public static final int lb_guidedstep_height_weight = 0x7f06014c;
  public static final int lb_guidedstep_height_weight_translucent = 0x7f06014d;
  public static final int lb_guidedstep_keyline = 0x7f06014e;
  public static final int lb_guidedstep_slide_ime_distance = 0x7f06014f;
  public static final int lb_list_row_height = 0x7f060150;
  public static final int lb_material_shadow_details_z = 0x7f060151;
  public static final int lb_material_shadow_focused_z = 0x7f060152;
  public static final int lb_material_shadow_normal_z = 0x7f060153;
  public static final int lb_onboarding_content_margin_bottom = 0x7f060154;
  public static final int lb_onboarding_content_margin_top = 0x7f060155;
  public static final int lb_onboarding_content_width = 0x7f060156;
  public static final int lb_onboarding_header_height = 0x7f060157;
  public static final int lb_onboarding_header_margin_top = 0x7f060158;
  public static final int lb_onboarding_navigation_height = 0x7f060159;
  public static final int lb_onboarding_start_button_height = 0x7f06015a;
  public static final int lb_onboarding_start_button_margin_bottom = 0x7f06015b;
  public static final int lb_onboarding_start_button_translation_offset = 0x7f06015c;
  /**
   * The value skips 0x7f06015d here, going from 0x15c on the line above to 0x15e. The missing
   * value belongs to lb_page_indicator_arrow_gap in the second block, whose name sorts between
   * these two lines, so the merged set has no hole at this point.
   */
  public static final int lb_page_indicator_arrow_radius = 0x7f06015e;
  public static final int lb_page_indicator_arrow_shadow_offset = 0x7f06015f;
  public static final int lb_page_indicator_arrow_shadow_radius = 0x7f060160;
  public static final int lb_page_indicator_dot_gap = 0x7f060161;
  public static final int lb_page_indicator_dot_radius = 0x7f060162;
  public static final int lb_playback_controls_card_height = 0x7f060163;
  public static final int lb_playback_controls_child_margin_bigger = 0x7f060164;
  public static final int lb_playback_controls_child_margin_biggest = 0x7f060165;
  public static final int lb_playback_controls_child_margin_default = 0x7f060166;
  public static final int lb_playback_controls_margin_bottom = 0x7f060167;
  public static final int lb_playback_controls_margin_end = 0x7f060168;
  public static final int lb_playback_controls_margin_start = 0x7f060169;
  public static final int lb_playback_controls_padding_bottom = 0x7f06016a;
  public static final int lb_playback_controls_time_text_size = 0x7f06016b;
  public static final int lb_playback_controls_z = 0x7f06016c;
  public static final int lb_playback_current_time_margin_start = 0x7f06016d;
  public static final int lb_playback_description_margin_end = 0x7f06016e;
  public static final int lb_playback_description_margin_start = 0x7f06016f;
  public static final int lb_playback_description_margin_top = 0x7f060170;
  public static final int lb_playback_major_fade_translate_y = 0x7f060171;
  public static final int lb_playback_media_item_radio_icon_size = 0x7f060172;
  public static final int lb_playback_media_radio_width_with_padding = 0x7f060173;
  public static final int lb_playback_media_row_details_selector_width = 0x7f060174;
  public static final int lb_playback_media_row_horizontal_padding = 0x7f060175;
  public static final int lb_playback_media_row_radio_selector_width = 0x7f060176;
  public static final int lb_playback_media_row_selector_round_rect_radius = 0x7f060177;
  public static final int lb_playback_media_row_separator_height = 0x7f060178;
  public static final int lb_playback_minor_fade_translate_y = 0x7f060179;
  public static final int lb_playback_now_playing_bar_height = 0x7f06017a;
  public static final int lb_playback_now_playing_bar_left_margin = 0x7f06017b;
  public static final int lb_playback_now_playing_bar_margin = 0x7f06017c;
  public static final int lb_playback_now_playing_bar_top_margin = 0x7f06017d;
  public static final int lb_playback_now_playing_bar_width = 0x7f06017e;
  public static final int lb_playback_now_playing_view_size = 0x7f06017f;
  public static final int lb_playback_other_rows_center_to_bottom = 0x7f060180;
  public static final int lb_playback_play_icon_size = 0x7f060181;
  public static final int lb_playback_time_padding_top = 0x7f060182;
  public static final int lb_playback_total_time_margin_end = 0x7f060183;
  public static final int lb_playback_transport_control_info_margin_bottom = 0x7f060184;
  public static final int lb_playback_transport_control_row_padding_bottom = 0x7f060185;
  public static final int lb_playback_transport_controlbar_margin_start = 0x7f060186;
  /**
   * The line above ends at 0x186 and this one starts at 0x189. The two skipped values, 0x187 and
   * 0x188, are held by lb_playback_transport_hero_thumbs_height and
   * lb_playback_transport_hero_thumbs_width in the second block, and those names sort into this
   * same gap.
   */
  public static final int lb_playback_transport_image_height = 0x7f060189;
  public static final int lb_playback_transport_image_margin_end = 0x7f06018a;
  /**
   * The step from 0x18a to 0x18e leaves 0x18b, 0x18c and 0x18d to the three
   * lb_playback_transport_progressbar_ names in the second block, in the same order as their
   * names.
   */
  public static final int lb_playback_transport_progressbar_height = 0x7f06018e;
  public static final int lb_playback_transport_thumbs_bottom_margin = 0x7f06018f;
  /**
   * The step from 0x18f to 0x193 leaves 0x190, 0x191 and 0x192 to
   * lb_playback_transport_thumbs_height, lb_playback_transport_thumbs_margin and
   * lb_playback_transport_thumbs_width in the second block.
   */
  public static final int lb_playback_transport_time_margin = 0x7f060193;
  public static final int lb_playback_transport_time_margin_top = 0x7f060194;
  public static final int lb_rounded_rect_corner_radius = 0x7f060195;
  public static final int lb_search_bar_edit_text_margin_start = 0x7f060196;
  /**
   * 0x197 is skipped here and lb_search_bar_height takes it in the second block. Its name sorts
   * between lb_search_bar_edit_text_margin_start (0x196) and lb_search_bar_hint_margin_start
   * (0x198), so its value fits the name order.
   */
  public static final int lb_search_bar_hint_margin_start = 0x7f060198;
  public static final int lb_search_bar_icon_height = 0x7f060199;
  public static final int lb_search_bar_icon_margin_start = 0x7f06019a;
  public static final int lb_search_bar_icon_width = 0x7f06019b;
  public static final int lb_search_bar_inner_margin_bottom = 0x7f06019c;
  public static final int lb_search_bar_inner_margin_top = 0x7f06019d;
  public static final int lb_search_bar_items_height = 0x7f06019e;
  public static final int lb_search_bar_items_layout_margin_top = 0x7f06019f;
  public static final int lb_search_bar_items_margin_start = 0x7f0601a0;
  public static final int lb_search_bar_items_width = 0x7f0601a1;
  public static final int lb_search_bar_padding_start = 0x7f0601a2;
  public static final int lb_search_bar_padding_top = 0x7f0601a3;
  public static final int lb_search_bar_speech_orb_margin_start = 0x7f0601a4;
  public static final int lb_search_bar_speech_orb_size = 0x7f0601a5;
  public static final int lb_search_bar_text_size = 0x7f0601a6;
  public static final int lb_search_bar_unfocused_text_size = 0x7f0601a7;
  public static final int lb_search_browse_row_padding_start = 0x7f0601a8;
  public static final int lb_search_browse_rows_align_top = 0x7f0601a9;
  /**
   * 0x1aa, between lb_search_browse_rows_align_top (0x1a9) and this line, is held by
   * lb_search_orb_focused_z in the second block.
   */
  public static final int lb_search_orb_margin_bottom = 0x7f0601ab;
  public static final int lb_search_orb_margin_end = 0x7f0601ac;
  public static final int lb_search_orb_margin_start = 0x7f0601ad;
  public static final int lb_search_orb_margin_top = 0x7f0601ae;
  public static final int lb_search_orb_size = 0x7f0601af;
  /**
   * 0x1b0, just before this value, is held by lb_search_orb_unfocused_z in the second block.
   * Counting both blocks, every value from 0x1ab through 0x1b1 is therefore used.
   */
  public static final int lb_vertical_grid_padding_bottom = 0x7f0601b1;
  /**
   * The values leap here from 0x7f0601b1 to 0x7f060262, and no constant in the class uses any
   * value in between. The notification_ names then run without a hole from 0x262 to 0x270.
   */
  public static final int notification_action_icon_size = 0x7f060262;
  public static final int notification_action_text_size = 0x7f060263;
  public static final int notification_big_circle_margin = 0x7f060264;
  public static final int notification_content_margin_start = 0x7f060265;
  public static final int notification_large_icon_height = 0x7f060266;
  public static final int notification_large_icon_width = 0x7f060267;
  public static final int notification_main_column_padding_top = 0x7f060268;
  public static final int notification_media_narrow_margin = 0x7f060269;
  public static final int notification_right_icon_size = 0x7f06026a;
  public static final int notification_right_side_padding_top = 0x7f06026b;
  public static final int notification_small_icon_background_padding = 0x7f06026c;
  public static final int notification_small_icon_size_as_large = 0x7f06026d;
  public static final int notification_subtext_size = 0x7f06026e;
  public static final int notification_top_pad = 0x7f06026f;
  public static final int notification_top_pad_large_text = 0x7f060270;
  /**
   * picker_item_height in the second block holds 0x7f060272, the hole between
   * picker_column_horizontal_padding (0x271) and picker_item_spacing (0x273).
   */
  public static final int picker_column_horizontal_padding = 0x7f060271;
  public static final int picker_item_spacing = 0x7f060273;
  public static final int picker_separator_horizontal_padding = 0x7f060274;
  /**
   * 0x275 is the largest value in the class, and up to here value order follows name order without
   * exception.
   */
  public static final int pinpicker_text_size = 0x7f060275;

  /**
   * The names and values in this second block are out of the first block's order. Yet each value
   * fills a hole left in the first block, and each name sorts into the matching hole. Merged with
   * the first block, every value from 0xc1 to 0x1b1 and from 0x262 to 0x275 is used exactly once,
   * and no value in the class repeats. Only the literal on each line sets a value; where a field
   * sits in the source has no effect on it.
   */
  public static final int lb_page_indicator_arrow_gap = 0x7f06015d;
  public static final int lb_playback_transport_hero_thumbs_height = 0x7f060187;
  public static final int lb_playback_transport_hero_thumbs_width = 0x7f060188;
  public static final int lb_playback_transport_progressbar_active_bar_height = 0x7f06018b;
  public static final int lb_playback_transport_progressbar_active_radius = 0x7f06018c;
  public static final int lb_playback_transport_progressbar_bar_height = 0x7f06018d;
  public static final int lb_playback_transport_thumbs_height = 0x7f060190;
  public static final int lb_playback_transport_thumbs_margin = 0x7f060191;
  public static final int lb_playback_transport_thumbs_width = 0x7f060192;
  public static final int lb_search_bar_height = 0x7f060197;
  public static final int lb_search_orb_focused_z = 0x7f0601aa;
  public static final int lb_search_orb_unfocused_z = 0x7f0601b0;
  /**
   * No code checks that values are distinct. A new constant must therefore use a low half that no
   * line in either block already holds, or two names would become indistinguishable.
   */
  public static final int picker_item_height = 0x7f060272;

}
