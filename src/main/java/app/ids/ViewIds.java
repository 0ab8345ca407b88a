/*
 * Holds a flat table of named int constants that other code reads as integer keys; there are no
 * methods and no mutable state. Most fields get their value in the declaration and are
 * compile-time constants, while the last nineteen are blank finals assigned in the static
 * initializer, which changes how callers see them. Across both kinds of field the values rise
 * strictly with the ASCII sort order of the names, so no two fields share a value and the
 * static-block values fill gaps between the declared ones.
 */
package app.ids;

/**
 * Every member is static, so callers reach the fields through the class name, and the final
 * modifier stops subclasses from adding to the table.
 */
public final class ViewIds {
  /**
   * Uppercase names come first because ASCII puts 'A'-'Z' before 'a'-'z': BOTTOM_END gets
   * 2131361793, TOP_START 2131361805, and the first lowercase name follows at 2131361807. Because
   * this initializer is a constant expression, javac copies the value into each class that reads
   * the field, so a changed number here reaches callers only after they are recompiled.
   */
  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  public static final int TOP_END = 2131361804;

  public static final int TOP_START = 2131361805;

  public static final int accessibility_action_clickable_span = 2131361807;

  /**
   * The thirty-two custom action ids fill the unbroken run 2131361808 to 2131361839, but they
   * follow the text of the suffix, not its numeric value: _1 is 2131361809, _10 comes next at
   * 2131361810, and _2 arrives only at 2131361820, after _19. The id for action n therefore cannot
   * be computed by adding n to the id of action 0; it has to be taken by name.
   */
  public static final int accessibility_custom_action_0 = 2131361808;

  public static final int accessibility_custom_action_1 = 2131361809;

  public static final int accessibility_custom_action_10 = 2131361810;

  public static final int accessibility_custom_action_11 = 2131361811;

  public static final int accessibility_custom_action_12 = 2131361812;

  public static final int accessibility_custom_action_13 = 2131361813;

  public static final int accessibility_custom_action_14 = 2131361814;

  public static final int accessibility_custom_action_15 = 2131361815;

  public static final int accessibility_custom_action_16 = 2131361816;

  public static final int accessibility_custom_action_17 = 2131361817;

  public static final int accessibility_custom_action_18 = 2131361818;

  public static final int accessibility_custom_action_19 = 2131361819;

  public static final int accessibility_custom_action_2 = 2131361820;

  public static final int accessibility_custom_action_20 = 2131361821;

  public static final int accessibility_custom_action_21 = 2131361822;

  public static final int accessibility_custom_action_22 = 2131361823;

  public static final int accessibility_custom_action_23 = 2131361824;

  public static final int accessibility_custom_action_24 = 2131361825;

  public static final int accessibility_custom_action_25 = 2131361826;

  public static final int accessibility_custom_action_26 = 2131361827;

  public static final int accessibility_custom_action_27 = 2131361828;

  public static final int accessibility_custom_action_28 = 2131361829;

  public static final int accessibility_custom_action_29 = 2131361830;

  public static final int accessibility_custom_action_3 = 2131361831;

  public static final int accessibility_custom_action_30 = 2131361832;

  public static final int accessibility_custom_action_31 = 2131361833;

  public static final int accessibility_custom_action_4 = 2131361834;

  public static final int accessibility_custom_action_5 = 2131361835;

  public static final int accessibility_custom_action_6 = 2131361836;

  public static final int accessibility_custom_action_7 = 2131361837;

  public static final int accessibility_custom_action_8 = 2131361838;

  public static final int accessibility_custom_action_9 = 2131361839;

  /**
   * action0 is 2131361840 and action_bar is 2131361842, so 2131361841 belongs to no field here;
   * the numbering has gaps, so no id can be derived from another by arithmetic.
   */
  public static final int action0 = 2131361840;

  public static final int action_bar = 2131361842;

  public static final int action_bar_activity_content = 2131361843;

  public static final int action_bar_container = 2131361844;

  public static final int action_bar_root = 2131361845;

  public static final int action_bar_spinner = 2131361846;

  public static final int action_bar_subtitle = 2131361847;

  public static final int action_bar_title = 2131361848;

  public static final int action_container = 2131361849;

  public static final int action_context_bar = 2131361850;

  public static final int action_divider = 2131361851;

  public static final int action_image = 2131361855;

  public static final int action_menu_divider = 2131361856;

  public static final int action_menu_presenter = 2131361857;

  public static final int action_mode_bar = 2131361858;

  public static final int action_mode_bar_stub = 2131361859;

  public static final int action_mode_close_button = 2131361860;

  public static final int action_text = 2131361861;

  public static final int actions = 2131361862;

  /**
   * activity_chooser_view_content is 2131361864 and add is 2131361866; the value between them,
   * 2131361865, goes to adUiContainer in the static block, since "adU" sorts after "act" and
   * before "add" ('U' is 85, 'd' is 100).
   */
  public static final int activity_chooser_view_content = 2131361864;

  public static final int add = 2131361866;

  public static final int adjust_height = 2131361867;

  /**
   * adjust_width at 2131361868 and alertTitle at 2131361870 bracket ads_texture, which the static
   * block sets to 2131361869 because "adj" < "ads" < "ale".
   */
  public static final int adjust_width = 2131361868;

  public static final int alertTitle = 2131361870;

  public static final int async = 2131361873;

  public static final int auto = 2131361874;

  public static final int blocking = 2131361885;

  public static final int bottom = 2131361886;

  /**
   * Between btn_audio_track (2131361908) and btn_subtitle_track (2131361931) lie the six btn_
   * fields assigned in the static block, from btn_back at 2131361909 to btn_rewind at 2131361926;
   * their values keep name order even though their declarations below are in another order.
   */
  public static final int btn_audio_track = 2131361908;

  public static final int btn_subtitle_track = 2131361931;

  public static final int buttonPanel = 2131361935;

  public static final int cancel_action = 2131361937;

  public static final int cancel_button = 2131361938;

  public static final int cast_icon = 2131361942;

  public static final int cast_notification_id = 2131361943;

  public static final int center = 2131361946;

  public static final int checkbox = 2131361950;

  public static final int checked = 2131361951;

  public static final int chip = 2131361952;

  public static final int chip_group = 2131361953;

  public static final int chronometer = 2131361954;

  public static final int clear_text = 2131361955;

  public static final int confirm_button = 2131361970;

  public static final int container = 2131361972;

  public static final int content = 2131361974;

  public static final int contentPanel = 2131361975;

  public static final int controls_layer = 2131361985;

  public static final int coordinator = 2131361986;

  public static final int custom = 2131361989;

  public static final int customPanel = 2131361990;

  public static final int cut = 2131361992;

  public static final int dark = 2131361993;

  public static final int date_picker_actions = 2131361994;

  public static final int decor_content_parent = 2131361995;

  public static final int default_activity_button = 2131361996;

  public static final int design_bottom_sheet = 2131361999;

  public static final int design_menu_item_action_area = 2131362000;

  public static final int design_menu_item_action_area_stub = 2131362001;

  public static final int design_menu_item_text = 2131362002;

  public static final int design_navigation_view = 2131362003;

  public static final int deviceName = 2131362015;

  public static final int dialog_button = 2131362016;

  public static final int dropdown_menu = 2131362023;

  public static final int edit_query = 2131362025;

  public static final int end = 2131362026;

  public static final int end_padder = 2131362027;

  /**
   * The twenty-one exo_ names take the unbroken run 2131362036 through 2131362056. Like each field
   * with an initializer here, they are constant variables, so a caller may use them as case labels
   * in a switch statement; the blank finals set in the static block are not constants, and a
   * switch labelled with them does not compile.
   */
  public static final int exo_artwork = 2131362036;

  public static final int exo_buffering = 2131362037;

  public static final int exo_content_frame = 2131362038;

  public static final int exo_controller = 2131362039;

  public static final int exo_controller_placeholder = 2131362040;

  public static final int exo_duration = 2131362041;

  public static final int exo_error_message = 2131362042;

  public static final int exo_ffwd = 2131362043;

  public static final int exo_next = 2131362044;

  public static final int exo_overlay = 2131362045;

  public static final int exo_pause = 2131362046;

  public static final int exo_play = 2131362047;

  public static final int exo_position = 2131362048;

  public static final int exo_prev = 2131362049;

  public static final int exo_progress = 2131362050;

  public static final int exo_repeat_toggle = 2131362051;

  public static final int exo_rew = 2131362052;

  public static final int exo_shuffle = 2131362053;

  public static final int exo_shutter = 2131362054;

  public static final int exo_subtitles = 2131362055;

  public static final int exo_track_selection_view = 2131362056;

  public static final int expand_activities_button = 2131362057;

  public static final int expanded_menu = 2131362058;

  public static final int fade = 2131362061;

  public static final int fadeBar = 2131362062;

  public static final int fill = 2131362064;

  public static final int filled = 2131362067;

  public static final int filter_chip = 2131362068;

  public static final int fit = 2131362069;

  public static final int fixed = 2131362071;

  public static final int fixed_height = 2131362072;

  public static final int fixed_width = 2131362073;

  public static final int forever = 2131362080;

  public static final int ghost_view = 2131362084;

  public static final int ghost_view_holder = 2131362085;

  public static final int glide_custom_view_target_tag = 2131362086;

  /**
   * googleAdsView, set to 2131362088 in the static block, falls between
   * glide_custom_view_target_tag at 2131362086 and group_divider at 2131362090, since "go" sorts
   * between "gl" and "gr".
   */
  public static final int group_divider = 2131362090;

  public static final int home = 2131362118;

  public static final int icon = 2131362121;

  public static final int icon_group = 2131362122;

  public static final int icon_only = 2131362123;

  public static final int image = 2131362125;

  public static final int info = 2131362148;

  public static final int input = 2131362155;

  public static final int italic = 2131362157;

  public static final int item_touch_helper_previous_elevation = 2131362159;

  public static final int labeled = 2131362161;

  public static final int largeLabel = 2131362163;

  public static final int layoutTitle = 2131362164;

  public static final int left = 2131362197;

  public static final int light = 2131362198;

  public static final int line1 = 2131362199;

  public static final int line3 = 2131362200;

  public static final int linear_control = 2131362201;

  /**
   * linear_top_bar is 2131362203, one above linear_seekbar (2131362202, from the static block),
   * which is one above linear_control; "_s" sorts before "_t".
   */
  public static final int linear_top_bar = 2131362203;

  /**
   * listMode precedes list_item because 'M' (77) sorts before '_' (95); for the same reason
   * scrollView (2131362424) comes before scrollable (2131362426), since 'V' (86) sorts before 'a'
   * (97).
   */
  public static final int listMode = 2131362204;

  public static final int list_item = 2131362205;

  /**
   * localAdsView takes 2131362227 in the static block, one above loader and below masked at
   * 2131362234.
   */
  public static final int loader = 2131362226;

  public static final int masked = 2131362234;

  public static final int masterTitleBar = 2131362235;

  public static final int mediaImage = 2131362237;

  public static final int mediaTitle = 2131362247;

  public static final int media_actions = 2131362248;

  public static final int media_controller_compat_view_tag = 2131362250;

  public static final int message = 2131362257;

  public static final int mini = 2131362260;

  public static final int month_grid = 2131362261;

  public static final int month_navigation_bar = 2131362262;

  public static final int month_navigation_fragment_toggle = 2131362263;

  public static final int month_navigation_next = 2131362264;

  public static final int month_navigation_previous = 2131362265;

  public static final int month_title = 2131362266;

  public static final int movie_header = 2131362268;

  public static final int movie_picture = 2131362269;

  public static final int movie_subtitle = 2131362270;

  public static final int movie_title = 2131362271;

  /**
   * The fifty-two mr_ names fill 2131362272 through 2131362323 without a break, and the mtrl_
   * names continue from 2131362324 to 2131362343, so the two prefixes together form one run of
   * seventy-two values.
   */
  public static final int mr_art = 2131362272;

  public static final int mr_cast_checkbox = 2131362273;

  public static final int mr_cast_close_button = 2131362274;

  public static final int mr_cast_divider = 2131362275;

  public static final int mr_cast_group_icon = 2131362276;

  public static final int mr_cast_group_name = 2131362277;

  public static final int mr_cast_group_progress_bar = 2131362278;

  public static final int mr_cast_header_name = 2131362279;

  public static final int mr_cast_list = 2131362280;

  public static final int mr_cast_meta_art = 2131362281;

  public static final int mr_cast_meta_background = 2131362282;

  public static final int mr_cast_meta_black_scrim = 2131362283;

  public static final int mr_cast_meta_subtitle = 2131362284;

  public static final int mr_cast_meta_title = 2131362285;

  public static final int mr_cast_mute_button = 2131362286;

  public static final int mr_cast_route_icon = 2131362287;

  public static final int mr_cast_route_name = 2131362288;

  public static final int mr_cast_route_progress_bar = 2131362289;

  public static final int mr_cast_stop_button = 2131362290;

  public static final int mr_cast_volume_layout = 2131362291;

  public static final int mr_cast_volume_slider = 2131362292;

  public static final int mr_chooser_list = 2131362293;

  public static final int mr_chooser_route_desc = 2131362294;

  public static final int mr_chooser_route_icon = 2131362295;

  public static final int mr_chooser_route_name = 2131362296;

  public static final int mr_chooser_title = 2131362297;

  public static final int mr_close = 2131362298;

  public static final int mr_control_divider = 2131362299;

  public static final int mr_control_playback_ctrl = 2131362300;

  public static final int mr_control_subtitle = 2131362301;

  public static final int mr_control_title = 2131362302;

  public static final int mr_control_title_container = 2131362303;

  public static final int mr_custom_control = 2131362304;

  public static final int mr_default_control = 2131362305;

  public static final int mr_dialog_area = 2131362306;

  public static final int mr_expandable_area = 2131362307;

  public static final int mr_group_expand_collapse = 2131362308;

  public static final int mr_group_volume_route_name = 2131362309;

  public static final int mr_media_main_control = 2131362310;

  public static final int mr_name = 2131362311;

  public static final int mr_picker_close_button = 2131362312;

  public static final int mr_picker_header_name = 2131362313;

  public static final int mr_picker_list = 2131362314;

  public static final int mr_picker_route_icon = 2131362315;

  public static final int mr_picker_route_name = 2131362316;

  public static final int mr_picker_route_progress_bar = 2131362317;

  public static final int mr_playback_control = 2131362318;

  public static final int mr_title_bar = 2131362319;

  public static final int mr_volume_control = 2131362320;

  public static final int mr_volume_group_list = 2131362321;

  public static final int mr_volume_item_icon = 2131362322;

  public static final int mr_volume_slider = 2131362323;

  public static final int mtrl_calendar_day_selector_frame = 2131362324;

  public static final int mtrl_calendar_days_of_week = 2131362325;

  public static final int mtrl_calendar_frame = 2131362326;

  public static final int mtrl_calendar_main_pane = 2131362327;

  public static final int mtrl_calendar_months = 2131362328;

  public static final int mtrl_calendar_selection_frame = 2131362329;

  public static final int mtrl_calendar_text_input_frame = 2131362330;

  public static final int mtrl_calendar_year_selector_frame = 2131362331;

  public static final int mtrl_card_checked_layer_id = 2131362332;

  public static final int mtrl_child_content_container = 2131362333;

  public static final int mtrl_internal_children_alpha_tag = 2131362334;

  public static final int mtrl_picker_fullscreen = 2131362335;

  public static final int mtrl_picker_header = 2131362336;

  public static final int mtrl_picker_header_selection_text = 2131362337;

  public static final int mtrl_picker_header_title_and_selection = 2131362338;

  public static final int mtrl_picker_header_toggle = 2131362339;

  public static final int mtrl_picker_text_input_date = 2131362340;

  public static final int mtrl_picker_text_input_range_end = 2131362341;

  public static final int mtrl_picker_text_input_range_start = 2131362342;

  public static final int mtrl_picker_title_text = 2131362343;

  public static final int multiply = 2131362344;

  public static final int navigation_header_container = 2131362345;

  public static final int none = 2131362351;

  public static final int normal = 2131362352;

  public static final int notification_background = 2131362353;

  public static final int notification_main_column = 2131362354;

  public static final int notification_main_column_container = 2131362355;

  public static final int off = 2131362356;

  public static final int on = 2131362357;

  public static final int outline = 2131362361;

  public static final int parallax = 2131362369;

  public static final int parentPanel = 2131362371;

  public static final int parent_matrix = 2131362372;

  public static final int password_toggle = 2131362373;

  public static final int pin = 2131362378;

  public static final int play = 2131362379;

  public static final int play_layer = 2131362380;

  /**
   * player_surface (2131362385, from the static block) lies between play_layer at 2131362380 and
   * positionLayer at 2131362387, because '_' (95) sorts before 'e' (101) and so play_layer
   * precedes player_surface.
   */
  public static final int positionLayer = 2131362387;

  /**
   * progressBar1 and progressBar123 take 2131362389 and 2131362390, just below progress_circular,
   * since 'B' (66) sorts before '_' (95) and a name sorts before any longer name it is a prefix
   * of.
   */
  public static final int progress_circular = 2131362392;

  public static final int progress_horizontal = 2131362393;

  public static final int radio = 2131362397;

  public static final int right = 2131362401;

  public static final int right_icon = 2131362402;

  public static final int right_side = 2131362403;

  public static final int rounded = 2131362411;

  public static final int save_non_transition_alpha = 2131362416;

  public static final int save_overlay_view = 2131362417;

  public static final int scale = 2131362418;

  public static final int screen = 2131362420;

  public static final int scrollIndicatorDown = 2131362422;

  public static final int scrollIndicatorUp = 2131362423;

  public static final int scrollView = 2131362424;

  public static final int scrollable = 2131362426;

  public static final int search_badge = 2131362427;

  public static final int search_bar = 2131362428;

  public static final int search_button = 2131362429;

  public static final int search_close_btn = 2131362430;

  public static final int search_edit_frame = 2131362431;

  public static final int search_go_btn = 2131362432;

  public static final int search_mag_icon = 2131362434;

  public static final int search_plate = 2131362436;

  public static final int search_src_text = 2131362437;

  public static final int search_voice_btn = 2131362438;

  /**
   * search_voice_btn ends at 2131362438 and select_dialog_listview starts at 2131362446; the
   * static block puts seek_duration, seek_position and seekbar at 2131362441, 2131362442 and
   * 2131362444 in that span, with seekbar last because '_' sorts before 'b'.
   */
  public static final int select_dialog_listview = 2131362446;

  public static final int selected = 2131362447;

  public static final int shortcut = 2131362451;

  public static final int slide = 2131362456;

  public static final int smallLabel = 2131362458;

  public static final int snackbar_action = 2131362459;

  public static final int snackbar_text = 2131362460;

  public static final int spacer = 2131362464;

  public static final int split_action_bar = 2131362465;

  public static final int src_atop = 2131362468;

  public static final int src_in = 2131362469;

  public static final int src_over = 2131362470;

  public static final int standard = 2131362471;

  public static final int start = 2131362472;

  public static final int status_bar_latest_event_content = 2131362473;

  public static final int stop = 2131362474;

  public static final int stream_duration = 2131362476;

  public static final int stream_position = 2131362477;

  public static final int stream_seek_bar = 2131362478;

  public static final int stretch = 2131362479;

  public static final int submenuarrow = 2131362482;

  public static final int submit_area = 2131362483;

  public static final int subtitle = 2131362484;

  public static final int surface_view = 2131362485;

  public static final int tabMode = 2131362487;

  /**
   * The eight tag_ names take the consecutive values 2131362488 through 2131362495.
   */
  public static final int tag_accessibility_actions = 2131362488;

  public static final int tag_accessibility_clickable_spans = 2131362489;

  public static final int tag_accessibility_heading = 2131362490;

  public static final int tag_accessibility_pane_title = 2131362491;

  public static final int tag_screen_reader_focusable = 2131362492;

  public static final int tag_transition_group = 2131362493;

  public static final int tag_unhandled_key_event_manager = 2131362494;

  public static final int tag_unhandled_key_listeners = 2131362495;

  public static final int test_checkbox_android_button_tint = 2131362497;

  public static final int test_checkbox_app_button_tint = 2131362498;

  public static final int text = 2131362499;

  public static final int text2 = 2131362500;

  public static final int textSpacerNoButtons = 2131362502;

  public static final int textSpacerNoTitle = 2131362503;

  /**
   * text_error (2131362512) sits below text_input_end_icon at 2131362516 because 'e' sorts before
   * 'i', and text_skip (2131362525) sits between text_media_name (2131362519) and
   * textinput_counter (2131362532) because '_' sorts before 'i'.
   */
  public static final int text_input_end_icon = 2131362516;

  public static final int text_input_start_icon = 2131362517;

  public static final int text_media_name = 2131362519;

  public static final int textinput_counter = 2131362532;

  public static final int textinput_error = 2131362533;

  public static final int textinput_helper_text = 2131362534;

  public static final int texture_view = 2131362535;

  public static final int time = 2131362537;

  public static final int title = 2131362538;

  public static final int titleDividerNoCustom = 2131362539;

  public static final int title_template = 2131362542;

  public static final int top = 2131362544;

  public static final int topPanel = 2131362545;

  public static final int touch_outside = 2131362549;

  public static final int transition_current_scene = 2131362551;

  public static final int transition_layout_save = 2131362552;

  public static final int transition_position = 2131362553;

  public static final int transition_scene_layoutid_cache = 2131362554;

  public static final int transition_transform = 2131362555;

  public static final int unchecked = 2131362563;

  public static final int uniform = 2131362564;

  public static final int unlabeled = 2131362566;

  public static final int up = 2131362567;

  public static final int view_offset_helper = 2131362573;

  public static final int visible = 2131362575;

  public static final int volume = 2131362576;

  public static final int volumeControl = 2131362577;

  public static final int volumeLayer = 2131362578;

  public static final int volumeTitle = 2131362579;

  public static final int volume_item_container = 2131362580;

  public static final int wide = 2131362582;

  public static final int wrap_content = 2131362585;

  /**
   * zoom, at 2131362586, is the largest value in the class and still below Integer.MAX_VALUE
   * (2147483647), so every id here is a positive int; an int literal past that limit is a compile
   * error rather than a wrapped value.
   */
  public static final int zoom = 2131362586;

  /**
   * From here on the fields have no initializer. A blank static final must be definitely assigned
   * exactly once in a static initializer, so dropping or repeating one of the assignments below is
   * a compile error. These fields are not constant variables: callers read them at run time, which
   * triggers initialization of this class, and a changed value reaches callers without recompiling
   * them.
   */
  public static final int player_surface;

  public static final int text_skip;

  public static final int btn_playPause;

  public static final int btn_cast;

  public static final int btn_rewind;

  public static final int btn_back;

  public static final int btn_compress_expand;

  public static final int btn_fastForward;

  public static final int ads_texture;

  /**
   * progressBar123 and progressBar1 are separate fields with separate values, 2131362390 and
   * 2131362389; the longer name gets the larger value because the shorter one is its prefix.
   */
  public static final int progressBar123;

  public static final int progressBar1;

  public static final int linear_seekbar;

  public static final int adUiContainer;

  public static final int localAdsView;

  public static final int googleAdsView;

  public static final int seek_position;

  public static final int seek_duration;

  public static final int seekbar;

  public static final int text_error;

  static {
    // The assignments run in ascending value order, from adUiContainer at 2131361865 to text_skip
    // at 2131362525, unlike the declaration order above; since each field is set once and none
    // reads another, the order of these statements has no effect on the result.
    adUiContainer = 2131361865;
    ads_texture = 2131361869;
    btn_back = 2131361909;
    btn_cast = 2131361911;
    btn_compress_expand = 2131361912;
    btn_fastForward = 2131361918;
    btn_playPause = 2131361924;
    btn_rewind = 2131361926;
    googleAdsView = 2131362088;
    linear_seekbar = 2131362202;
    localAdsView = 2131362227;
    player_surface = 2131362385;
    progressBar1 = 2131362389;
    progressBar123 = 2131362390;
    seek_duration = 2131362441;
    seek_position = 2131362442;
    seekbar = 2131362444;
    text_error = 2131362512;
    text_skip = 2131362525;
  }
}
