/*
 * Turns Android data binding lookups for this module's layouts into binding objects. A layout id
 * passes through the layoutIds table to a local constant from 1 to 47. A switch on that constant
 * checks the inflated root view's tag against the one string accepted for that layout, then
 * constructs its binding, and throws if the tag is missing or different. Two getDataBinder
 * overloads share the table: one takes a single root view, the other an array of roots.
 * getLayoutId goes the reverse way, from a tag string to a layout id, and convertBrIdToString
 * reads a one-entry name table.
 */
package com.teltezo.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.binding.ArrangeMicLayoutBinding;
import com.teltezo.ui.binding.ChatAnchorInfoBinding;
import com.teltezo.ui.binding.FightTheLandlordLayoutBinding;
import com.teltezo.ui.binding.FragmentRoomInputItemGiftTabBinding;
import com.teltezo.ui.binding.GeneralEmptyViewLayoutBinding;
import com.teltezo.ui.binding.LayoutActivityLoginListBinding;
import com.teltezo.ui.binding.LayoutGiftPopupWindowBinding;
import com.teltezo.ui.binding.LayoutRoomLeftSlideActivityBinding;
import com.teltezo.ui.binding.RoomLeftSlideFollowBinding;
import com.teltezo.ui.binding.LayoutRoomLeftSlideFollowItemBinding;
import com.teltezo.ui.binding.RoomLeftSlideGameBinding;
import com.teltezo.ui.binding.RoomLeftSlideGameItemBinding;
import com.teltezo.ui.binding.TitleBindingImpl;
import com.teltezo.ui.binding.LayoutRoomLeftSlideTaskBinding;
import com.teltezo.ui.binding.LayoutRoomLeftSlideTaskItemBinding;
import com.teltezo.ui.binding.SearchRecommendBinding;
import com.teltezo.ui.binding.LayoutUserTaskNotificationBinding;
import com.teltezo.ui.binding.LoginListDialogBinding;
import com.teltezo.ui.binding.PkRegalsDialogEmptyBinding;
import com.teltezo.ui.binding.PkRegalsDialogHeaderBinding;
import com.teltezo.ui.binding.QuickChatMoreBinding;
import com.teltezo.ui.binding.QuickChatViewBinding;
import com.teltezo.ui.binding.RoomFirstRechargeLayoutBinding;
import com.teltezo.ui.binding.RoomGiftBannerViewBinding;
import com.teltezo.ui.binding.RoomGiftNoteLayoutBinding;
import com.teltezo.ui.binding.PkCenterBindingImpl;
import com.teltezo.ui.binding.RoomIntputQuickChatViewBinding;
import com.teltezo.ui.binding.RoomKissAnchorPosterViewBinding;
import com.teltezo.ui.binding.RoomNewbieChestBannerViewBinding;
import com.teltezo.ui.binding.RoomNewbieDialogChestItemBinding;
import com.teltezo.ui.binding.RoomNewbieDialogLayoutBinding;
import com.teltezo.ui.binding.RoomNewbieOpenChestLayoutBinding;
import com.teltezo.ui.binding.RoomNewbieTimerLayoutBinding;
import com.teltezo.ui.binding.RoomPkFatalMomentLayoutBinding;
import com.teltezo.ui.binding.RoomPkProgressLayoutBinding;
import com.teltezo.ui.binding.RoomPkRegalDialogItemBinding;
import com.teltezo.ui.binding.RoomPkRegalItemLayoutBinding;
import com.teltezo.ui.binding.RefreshListBindingImpl;
import com.teltezo.ui.binding.PkRegalsBindingImpl;
import com.teltezo.ui.binding.PkResultBinding;
import com.teltezo.ui.binding.RoomPkWinnerMvpFaceUnityLayoutBinding;
import com.teltezo.ui.binding.PkWinnerMvpLottieBinding;
import com.teltezo.ui.binding.GiftItemBinding;
import com.teltezo.ui.binding.ShowGiftPopupItemBinding;
import com.teltezo.ui.binding.DialogGiftBinding;
import com.teltezo.ui.binding.SpaceCenterBgBinding;
import com.teltezo.ui.binding.SpaceCenterContentBinding;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no fields of their own and every lookup reads the static tables below, so any
 * number of instances give the same answers and none of them changes shared state after class
 * initialization.
 */
public class UiDataBinderMapper extends DataBinderMapper {

  /**
   * Local constants run from 1 to 47 with no gaps and no zero. SparseIntArray.get returns 0 for a
   * key it does not hold, and getDataBinder reads that 0 as a layout this mapper does not own. A
   * new constant must therefore be positive and distinct from every other one.
   */
  private static final int LAYOUT_ARRANGEMICLAYOUT = 1;
  private static final int LAYOUT_CHATANCHORINFOLAYOUT = 2;
  private static final int LAYOUT_FIGHTTHELANDLORDLAYOUT = 3;
  private static final int LAYOUT_FRAGMENTROOMINPUTITEMGIFTTAB = 4;
  private static final int LAYOUT_GENERALEMPTYVIEWLAYOUT = 5;
  private static final int LAYOUT_LAYOUTACTIVITYLOGINLIST = 6;
  private static final int LAYOUT_LAYOUTGIFTPOPUPWINDOW = 7;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEACTIVITY = 8;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEFOLLOW = 9;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEFOLLOWITEM = 10;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEGAME = 11;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDEGAMEITEM = 12;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDERECOMMEND = 13;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDETASK = 14;
  private static final int LAYOUT_LAYOUTROOMLEFTSLIDETASKITEM = 15;
  private static final int LAYOUT_LAYOUTSEARCHRECOMMENDVIEW = 16;
  private static final int LAYOUT_LAYOUTUSERTASKNOTIFICATION = 17;
  private static final int LAYOUT_LOGINLISTDIALOGLAYOUT = 18;
  private static final int LAYOUT_PKREGALSDIALOGEMPTYVIEW = 19;
  private static final int LAYOUT_PKREGALSDIALOGHEADER = 20;
  private static final int LAYOUT_QUICKCHATMOREVIEW = 21;
  private static final int LAYOUT_QUICKCHATVIEW = 22;
  private static final int LAYOUT_ROOMFIRSTRECHARGELAYOUT = 23;
  private static final int LAYOUT_ROOMGIFTBANNERVIEW = 24;
  private static final int LAYOUT_ROOMGIFTNOTELAYOUT = 25;
  private static final int LAYOUT_ROOMGOLDCENTERPKLAYOUT = 26;
  private static final int LAYOUT_ROOMINTPUTQUICKCHATVIEW = 27;
  private static final int LAYOUT_ROOMKISSANCHORPOSTERVIEW = 28;
  private static final int LAYOUT_ROOMNEWBIECHESTBANNERVIEW = 29;
  private static final int LAYOUT_ROOMNEWBIEDIALOGCHESTITEM = 30;
  private static final int LAYOUT_ROOMNEWBIEDIALOGLAYOUT = 31;
  private static final int LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT = 32;
  private static final int LAYOUT_ROOMNEWBIETIMERLAYOUT = 33;
  private static final int LAYOUT_ROOMPKFATALMOMENTLAYOUT = 34;
  private static final int LAYOUT_ROOMPKPROGRESSLAYOUT = 35;
  private static final int LAYOUT_ROOMPKREGALDIALOGITEM = 36;
  private static final int LAYOUT_ROOMPKREGALITEMLAYOUT = 37;
  private static final int LAYOUT_ROOMPKREGALSDIALOGLAYOUT = 38;
  private static final int LAYOUT_ROOMPKREGALSLAYOUT = 39;
  private static final int LAYOUT_ROOMPKRESULTLAYOUT = 40;
  private static final int LAYOUT_ROOMPKWINNERMVPFACEUNITYLAYOUT = 41;
  private static final int LAYOUT_ROOMPKWINNERMVPLAYOUT = 42;
  private static final int LAYOUT_SHOWGIFTGRIDITEM = 43;
  private static final int LAYOUT_SHOWGIFTPOPUPITEM = 44;
  private static final int LAYOUT_SHOWNEWGIFTDIALOG = 45;
  private static final int LAYOUT_SPACECENTERBGVIEW = 46;
  /**
   * The highest constant equals the number of layouts, 47, which is also the initial capacity of
   * layoutIds and of the tag map. Adding a layout takes a new constant here, a put in both static
   * tables, and a case in each switch that is to handle it.
   */
  private static final int LAYOUT_SPACECENTERCONTENTVIEW = 47;

  // Maps layout resource ids to the local layout constants above.
  private static final SparseIntArray layoutIds = new SparseIntArray(47);

  static {
    // Each put pairs one layout id with one local constant. A repeated layout id would overwrite
    // the earlier pair and leave that constant unreachable, so keys must stay unique. The order of
    // the puts has no effect on lookups.
    layoutIds.put(R.layout.arrange_mic_layout, LAYOUT_ARRANGEMICLAYOUT);
    layoutIds.put(R.layout.chat_anchor_info_layout, LAYOUT_CHATANCHORINFOLAYOUT);
    layoutIds.put(R.layout.fight_the_landlord_layout, LAYOUT_FIGHTTHELANDLORDLAYOUT);
    layoutIds.put(R.layout.fragment_room_input_item_gift_tab, LAYOUT_FRAGMENTROOMINPUTITEMGIFTTAB);
    layoutIds.put(R.layout.general_empty_view_layout, LAYOUT_GENERALEMPTYVIEWLAYOUT);
    layoutIds.put(R.layout.layout_activity_login_list, LAYOUT_LAYOUTACTIVITYLOGINLIST);
    layoutIds.put(R.layout.layout_gift_popup_window, LAYOUT_LAYOUTGIFTPOPUPWINDOW);
    layoutIds.put(R.layout.layout_room_left_slide_activity, LAYOUT_LAYOUTROOMLEFTSLIDEACTIVITY);
    layoutIds.put(R.layout.layout_room_left_slide_follow, LAYOUT_LAYOUTROOMLEFTSLIDEFOLLOW);
    layoutIds.put(R.layout.layout_room_left_slide_follow_item, LAYOUT_LAYOUTROOMLEFTSLIDEFOLLOWITEM);
    layoutIds.put(R.layout.layout_room_left_slide_game, LAYOUT_LAYOUTROOMLEFTSLIDEGAME);
    layoutIds.put(R.layout.layout_room_left_slide_game_item, LAYOUT_LAYOUTROOMLEFTSLIDEGAMEITEM);
    // layout_room_left_slide_recommend resolves to constant 13, whose case builds a
    // TitleBindingImpl, so here the binding class name does not follow the layout name.
    layoutIds.put(R.layout.layout_room_left_slide_recommend, LAYOUT_LAYOUTROOMLEFTSLIDERECOMMEND);
    layoutIds.put(R.layout.layout_room_left_slide_task, LAYOUT_LAYOUTROOMLEFTSLIDETASK);
    layoutIds.put(R.layout.layout_room_left_slide_task_item, LAYOUT_LAYOUTROOMLEFTSLIDETASKITEM);
    layoutIds.put(R.layout.layout_search_recommend_view, LAYOUT_LAYOUTSEARCHRECOMMENDVIEW);
    layoutIds.put(R.layout.layout_user_task_notification, LAYOUT_LAYOUTUSERTASKNOTIFICATION);
    layoutIds.put(R.layout.loginlist_dialog_layout, LAYOUT_LOGINLISTDIALOGLAYOUT);
    layoutIds.put(R.layout.pk_regals_dialog_empty_view, LAYOUT_PKREGALSDIALOGEMPTYVIEW);
    layoutIds.put(R.layout.pk_regals_dialog_header, LAYOUT_PKREGALSDIALOGHEADER);
    layoutIds.put(R.layout.quick_chat_more_view, LAYOUT_QUICKCHATMOREVIEW);
    layoutIds.put(R.layout.quick_chat_view, LAYOUT_QUICKCHATVIEW);
    layoutIds.put(R.layout.room_first_recharge_layout, LAYOUT_ROOMFIRSTRECHARGELAYOUT);
    layoutIds.put(R.layout.room_gift_banner_view, LAYOUT_ROOMGIFTBANNERVIEW);
    layoutIds.put(R.layout.room_gift_note_layout, LAYOUT_ROOMGIFTNOTELAYOUT);
    // room_gold_center_pk_layout resolves to constant 26, whose case builds a PkCenterBindingImpl
    // rather than a class named after the layout.
    layoutIds.put(R.layout.room_gold_center_pk_layout, LAYOUT_ROOMGOLDCENTERPKLAYOUT);
    layoutIds.put(R.layout.room_intput_quick_chat_view, LAYOUT_ROOMINTPUTQUICKCHATVIEW);
    layoutIds.put(R.layout.room_kiss_anchor_poster_view, LAYOUT_ROOMKISSANCHORPOSTERVIEW);
    layoutIds.put(R.layout.room_newbie_chest_banner_view, LAYOUT_ROOMNEWBIECHESTBANNERVIEW);
    layoutIds.put(R.layout.room_newbie_dialog_chest_item, LAYOUT_ROOMNEWBIEDIALOGCHESTITEM);
    layoutIds.put(R.layout.room_newbie_dialog_layout, LAYOUT_ROOMNEWBIEDIALOGLAYOUT);
    layoutIds.put(R.layout.room_newbie_open_chest_layout, LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT);
    layoutIds.put(R.layout.room_newbie_timer_layout, LAYOUT_ROOMNEWBIETIMERLAYOUT);
    layoutIds.put(R.layout.room_pk_fatal_moment_layout, LAYOUT_ROOMPKFATALMOMENTLAYOUT);
    layoutIds.put(R.layout.room_pk_progress_layout, LAYOUT_ROOMPKPROGRESSLAYOUT);
    layoutIds.put(R.layout.room_pk_regal_dialog_item, LAYOUT_ROOMPKREGALDIALOGITEM);
    layoutIds.put(R.layout.room_pk_regal_item_layout, LAYOUT_ROOMPKREGALITEMLAYOUT);
    layoutIds.put(R.layout.room_pk_regals_dialog_layout, LAYOUT_ROOMPKREGALSDIALOGLAYOUT);
    layoutIds.put(R.layout.room_pk_regals_layout, LAYOUT_ROOMPKREGALSLAYOUT);
    layoutIds.put(R.layout.room_pk_result_layout, LAYOUT_ROOMPKRESULTLAYOUT);
    layoutIds.put(R.layout.room_pk_winner_mvp_face_unity_layout, LAYOUT_ROOMPKWINNERMVPFACEUNITYLAYOUT);
    layoutIds.put(R.layout.room_pk_winner_mvp_layout, LAYOUT_ROOMPKWINNERMVPLAYOUT);
    layoutIds.put(R.layout.show_gift_grid_item, LAYOUT_SHOWGIFTGRIDITEM);
    layoutIds.put(R.layout.show_gift_popup_item, LAYOUT_SHOWGIFTPOPUPITEM);
    layoutIds.put(R.layout.show_new_gift_dialog, LAYOUT_SHOWNEWGIFTDIALOG);
    layoutIds.put(R.layout.space_center_bg_view, LAYOUT_SPACECENTERBGVIEW);
    // The table is complete with 47 entries before any method can use it, because Java finishes a
    // class's static initializers before the class is first used.
    layoutIds.put(R.layout.space_center_content_view, LAYOUT_SPACECENTERCONTENTVIEW);
  }

  /**
   * Returns a new one-element list on every call, holding a fresh instance of the base adapters
   * mapper from the data binding library, so the library can also consult that mapper for layouts
   * and ids this class does not cover.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one inflated root view. The layout id is first translated through
   * layoutIds, and an id missing from that table returns null without reading the view. For a
   * known id the root view must carry a non-null tag equal to the one string accepted for that
   * layout; otherwise an exception is thrown instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, passing R.layout.quick_chat_view yields 22 and selects the LAYOUT_QUICKCHATVIEW
    // case, while a layout id this mapper does not register yields the SparseIntArray default of
    // 0.
    int localizedLayoutId = layoutIds.get(layoutId);
    // A negative value never comes back here, because every stored constant lies between 1 and 47
    // and a miss returns 0.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so a call with an unregistered layout id never
      // dereferences the view and returns null even when view is null.
      final Object tag = view.getTag();
      // A missing tag fails once, before the switch, so no case needs its own check and every
      // comparison below runs on a tag known to be present.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // All 47 constants have a case, so a positive lookup result always ends in a return or a
      // throw. The final return null is reached only through the unknown-id path.
      switch(localizedLayoutId) {
        // Bindings built from a View array, like this one, get the single root wrapped in a
        // one-element array. The same 22 layouts are the ones handled by the array overload below,
        // while the other 25 pass the view directly.
        case  LAYOUT_ARRANGEMICLAYOUT: {
          // The literal sits on the left of equals and the match is exact. A tag from another
          // layout, or from this layout with a suffix other than _0, falls through to the
          // exception.
          if ("layout/arrange_mic_layout_0".equals(tag)) {
            return new ArrangeMicLayoutBinding(component, new View[]{view});
          }
          // The message carries the received tag, so a log shows which layout's root reached this
          // case, for example when one layout's id is passed with a view inflated from another.
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATANCHORINFOLAYOUT: {
          if ("layout/chat_anchor_info_layout_0".equals(tag)) {
            // ChatAnchorInfoBinding is built from the root view itself rather than an array, so
            // this layout has no case in the array overload.
            return new ChatAnchorInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_anchor_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FIGHTTHELANDLORDLAYOUT: {
          if ("layout/fight_the_landlord_layout_0".equals(tag)) {
            return new FightTheLandlordLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fight_the_landlord_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROOMINPUTITEMGIFTTAB: {
          if ("layout/fragment_room_input_item_gift_tab_0".equals(tag)) {
            return new FragmentRoomInputItemGiftTabBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_room_input_item_gift_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALEMPTYVIEWLAYOUT: {
          if ("layout/general_empty_view_layout_0".equals(tag)) {
            return new GeneralEmptyViewLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for general_empty_view_layout is invalid. Received: " + tag);
        }
        // layout_activity_login_list maps to LayoutActivityLoginListBinding built from the bare
        // view. It is one of the 25 layouts that the array overload answers with null.
        case  LAYOUT_LAYOUTACTIVITYLOGINLIST: {
          if ("layout/layout_activity_login_list_0".equals(tag)) {
            return new LayoutActivityLoginListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_activity_login_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGIFTPOPUPWINDOW: {
          if ("layout/layout_gift_popup_window_0".equals(tag)) {
            return new LayoutGiftPopupWindowBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEACTIVITY: {
          if ("layout/layout_room_left_slide_activity_0".equals(tag)) {
            return new LayoutRoomLeftSlideActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEFOLLOW: {
          if ("layout/layout_room_left_slide_follow_0".equals(tag)) {
            return new RoomLeftSlideFollowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEFOLLOWITEM: {
          if ("layout/layout_room_left_slide_follow_item_0".equals(tag)) {
            return new LayoutRoomLeftSlideFollowItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_follow_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEGAME: {
          if ("layout/layout_room_left_slide_game_0".equals(tag)) {
            return new RoomLeftSlideGameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_game is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDEGAMEITEM: {
          if ("layout/layout_room_left_slide_game_item_0".equals(tag)) {
            return new RoomLeftSlideGameItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_game_item is invalid. Received: " + tag);
        }
        // Constant 13 is checked against the recommend layout's tag but constructs
        // TitleBindingImpl. Any change to that layout's binding class has to be made in this case.
        case  LAYOUT_LAYOUTROOMLEFTSLIDERECOMMEND: {
          if ("layout/layout_room_left_slide_recommend_0".equals(tag)) {
            return new TitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDETASK: {
          if ("layout/layout_room_left_slide_task_0".equals(tag)) {
            return new LayoutRoomLeftSlideTaskBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_task is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROOMLEFTSLIDETASKITEM: {
          if ("layout/layout_room_left_slide_task_item_0".equals(tag)) {
            return new LayoutRoomLeftSlideTaskItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_room_left_slide_task_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHRECOMMENDVIEW: {
          if ("layout/layout_search_recommend_view_0".equals(tag)) {
            return new SearchRecommendBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_search_recommend_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERTASKNOTIFICATION: {
          if ("layout/layout_user_task_notification_0".equals(tag)) {
            return new LayoutUserTaskNotificationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_task_notification is invalid. Received: " + tag);
        }
        // loginlist_dialog_layout maps to LoginListDialogBinding. Its tag string keeps the layout
        // name exactly, including the missing underscore in loginlist.
        case  LAYOUT_LOGINLISTDIALOGLAYOUT: {
          if ("layout/loginlist_dialog_layout_0".equals(tag)) {
            return new LoginListDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loginlist_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGEMPTYVIEW: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new PkRegalsDialogEmptyBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGHEADER: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATMOREVIEW: {
          if ("layout/quick_chat_more_view_0".equals(tag)) {
            return new QuickChatMoreBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for quick_chat_more_view is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATVIEW: {
          if ("layout/quick_chat_view_0".equals(tag)) {
            return new QuickChatViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for quick_chat_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMFIRSTRECHARGELAYOUT: {
          if ("layout/room_first_recharge_layout_0".equals(tag)) {
            return new RoomFirstRechargeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_first_recharge_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGIFTBANNERVIEW: {
          if ("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGIFTNOTELAYOUT: {
          if ("layout/room_gift_note_layout_0".equals(tag)) {
            return new RoomGiftNoteLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        // Constant 26 checks the gold center PK layout's tag and returns PkCenterBindingImpl built
        // from the single view. This layout has no case in the array overload.
        case  LAYOUT_ROOMGOLDCENTERPKLAYOUT: {
          if ("layout/room_gold_center_pk_layout_0".equals(tag)) {
            return new PkCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_gold_center_pk_layout is invalid. Received: " + tag);
        }
        // room_intput_quick_chat_view keeps its spelling in the constant, the tag string and the
        // resource name alike. Renaming only one of the three would break the match between them.
        case  LAYOUT_ROOMINTPUTQUICKCHATVIEW: {
          if ("layout/room_intput_quick_chat_view_0".equals(tag)) {
            return new RoomIntputQuickChatViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_intput_quick_chat_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMKISSANCHORPOSTERVIEW: {
          if ("layout/room_kiss_anchor_poster_view_0".equals(tag)) {
            return new RoomKissAnchorPosterViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_kiss_anchor_poster_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIECHESTBANNERVIEW: {
          if ("layout/room_newbie_chest_banner_view_0".equals(tag)) {
            return new RoomNewbieChestBannerViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_newbie_chest_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIEDIALOGCHESTITEM: {
          if ("layout/room_newbie_dialog_chest_item_0".equals(tag)) {
            return new RoomNewbieDialogChestItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_newbie_dialog_chest_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIEDIALOGLAYOUT: {
          if ("layout/room_newbie_dialog_layout_0".equals(tag)) {
            return new RoomNewbieDialogLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_newbie_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT: {
          if ("layout/room_newbie_open_chest_layout_0".equals(tag)) {
            return new RoomNewbieOpenChestLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_newbie_open_chest_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIETIMERLAYOUT: {
          if ("layout/room_newbie_timer_layout_0".equals(tag)) {
            return new RoomNewbieTimerLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_newbie_timer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKFATALMOMENTLAYOUT: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKPROGRESSLAYOUT: {
          if ("layout/room_pk_progress_layout_0".equals(tag)) {
            return new RoomPkProgressLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_progress_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALDIALOGITEM: {
          if ("layout/room_pk_regal_dialog_item_0".equals(tag)) {
            return new RoomPkRegalDialogItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_dialog_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALITEMLAYOUT: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomPkRegalItemLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        // room_pk_regals_dialog_layout builds RefreshListBindingImpl from a one-element array, and
        // the array overload builds the same class for this layout.
        case  LAYOUT_ROOMPKREGALSDIALOGLAYOUT: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RefreshListBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSLAYOUT: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new PkRegalsBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKRESULTLAYOUT: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            return new PkResultBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKWINNERMVPFACEUNITYLAYOUT: {
          if ("layout/room_pk_winner_mvp_face_unity_layout_0".equals(tag)) {
            return new RoomPkWinnerMvpFaceUnityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_face_unity_layout is invalid. Received: " + tag);
        }
        // room_pk_winner_mvp_layout returns PkWinnerMvpLottieBinding, while the face_unity variant
        // at constant 41 returns its own binding from the bare view. The two layouts never share a
        // case.
        case  LAYOUT_ROOMPKWINNERMVPLAYOUT: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new PkWinnerMvpLottieBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        // show_gift_grid_item resolves to GiftItemBinding, so the class name again differs from
        // the layout name.
        case  LAYOUT_SHOWGIFTGRIDITEM: {
          if ("layout/show_gift_grid_item_0".equals(tag)) {
            return new GiftItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_grid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWGIFTPOPUPITEM: {
          if ("layout/show_gift_popup_item_0".equals(tag)) {
            return new ShowGiftPopupItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_popup_item is invalid. Received: " + tag);
        }
        // show_new_gift_dialog resolves to DialogGiftBinding built from the single root view.
        case  LAYOUT_SHOWNEWGIFTDIALOG: {
          if ("layout/show_new_gift_dialog_0".equals(tag)) {
            return new DialogGiftBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_new_gift_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SPACECENTERBGVIEW: {
          if ("layout/space_center_bg_view_0".equals(tag)) {
            return new SpaceCenterBgBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for space_center_bg_view is invalid. Received: " + tag);
        }
        // The last case, constant 47, closes the switch. Every constant from 1 to 47 has been
        // handled by this point.
        case  LAYOUT_SPACECENTERCONTENTVIEW: {
          if ("layout/space_center_content_view_0".equals(tag)) {
            return new SpaceCenterContentBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for space_center_content_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds lacks the id. Returning null instead of throwing signals that
    // this mapper has no binding for that layout.
    return null;
  }

  /**
   * Variant for layouts whose root arrives as several views. The first element carries the tag
   * that identifies the layout, and the whole array goes to the binding constructor unchanged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same translation as the single-view overload, so for example
    // R.layout.room_pk_result_layout gives 40.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other elements are passed on without inspection
      // and may carry any tag or none.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch lists 22 of the 47 constants, in an order unlike their numbers, which has no
      // effect on dispatch. A known layout without a case here, such as chat_anchor_info_layout
      // with constant 2, leaves the switch and returns null even when its tag is present.
      switch(localizedLayoutId) {
        // Each case repeats the single-view tag check but passes the caller's array as is, so the
        // binding receives every root the caller supplied.
        case  LAYOUT_ARRANGEMICLAYOUT: {
          if ("layout/arrange_mic_layout_0".equals(tag)) {
            return new ArrangeMicLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALEMPTYVIEWLAYOUT: {
          if ("layout/general_empty_view_layout_0".equals(tag)) {
            return new GeneralEmptyViewLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for general_empty_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGIFTPOPUPWINDOW: {
          if ("layout/layout_gift_popup_window_0".equals(tag)) {
            return new LayoutGiftPopupWindowBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHRECOMMENDVIEW: {
          if ("layout/layout_search_recommend_view_0".equals(tag)) {
            return new SearchRecommendBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_search_recommend_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMINTPUTQUICKCHATVIEW: {
          if ("layout/room_intput_quick_chat_view_0".equals(tag)) {
            return new RoomIntputQuickChatViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_intput_quick_chat_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIECHESTBANNERVIEW: {
          if ("layout/room_newbie_chest_banner_view_0".equals(tag)) {
            return new RoomNewbieChestBannerViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_chest_banner_view is invalid. Received: " + tag);
        }
        // Constant 42 is listed between 29 and 24, which shows that case order here carries no
        // meaning.
        case  LAYOUT_ROOMPKWINNERMVPLAYOUT: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new PkWinnerMvpLottieBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGIFTBANNERVIEW: {
          if ("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGIFTNOTELAYOUT: {
          if ("layout/room_gift_note_layout_0".equals(tag)) {
            return new RoomGiftNoteLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SPACECENTERBGVIEW: {
          if ("layout/space_center_bg_view_0".equals(tag)) {
            return new SpaceCenterBgBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for space_center_bg_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SPACECENTERCONTENTVIEW: {
          if ("layout/space_center_content_view_0".equals(tag)) {
            return new SpaceCenterContentBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for space_center_content_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGEMPTYVIEW: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new PkRegalsDialogEmptyBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGHEADER: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATMOREVIEW: {
          if ("layout/quick_chat_more_view_0".equals(tag)) {
            return new QuickChatMoreBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for quick_chat_more_view is invalid. Received: " + tag);
        }
        case  LAYOUT_QUICKCHATVIEW: {
          if ("layout/quick_chat_view_0".equals(tag)) {
            return new QuickChatViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for quick_chat_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIEOPENCHESTLAYOUT: {
          if ("layout/room_newbie_open_chest_layout_0".equals(tag)) {
            return new RoomNewbieOpenChestLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_open_chest_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMNEWBIETIMERLAYOUT: {
          if ("layout/room_newbie_timer_layout_0".equals(tag)) {
            return new RoomNewbieTimerLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_timer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKFATALMOMENTLAYOUT: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALITEMLAYOUT: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomPkRegalItemLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        // Each of the 22 cases, including this one, constructs the same class as its counterpart
        // in the single-view overload, so both paths return one binding type per layout.
        case  LAYOUT_ROOMPKREGALSDIALOGLAYOUT: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RefreshListBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSLAYOUT: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new PkRegalsBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKRESULTLAYOUT: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            return new PkResultBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for an unknown layout id and for any known layout without a case in this switch,
    // such as the 25 whose bindings are built from a single view.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to the layout id, using the tag map rather than
   * layoutIds. For example "layout/quick_chat_view_0" returns R.layout.quick_chat_view, while
   * "layout/quick_chat_view_1" is not a key and returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both produce 0, matching how layoutIds reports a miss, so callers need
    // only one check.
    if (tag == null) {
      return 0;
    }
    // Referencing InnerLayoutIdLookup here triggers its static initializer, so the tag map is
    // built on the first tag lookup rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check. Unboxing a missing entry directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a numeric binding id into its name through InnerBrLookup, whose table is built on
   * the first call.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so every id except 0 yields null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class whose table is built the first time convertBrIdToString touches it, since Java
   * initializes a nested class on first use.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Key 0 is the only binding id this module names, and it maps to "_all".
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout map used by getLayoutId, kept apart so the map is built only when
   * a tag lookup happens.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 47 gives HashMap a table of 64 buckets with a default resize
     * threshold of 48, so all 47 entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(47);

    static {
      // Each key is the exact tag string that getDataBinder accepts for the same layout. A tag
      // that passes the binder's check therefore maps back to the layout id it was checked for,
      // and the two tables must change together.
      sKeys.put("layout/arrange_mic_layout_0", R.layout.arrange_mic_layout);
      sKeys.put("layout/chat_anchor_info_layout_0", R.layout.chat_anchor_info_layout);
      sKeys.put("layout/fight_the_landlord_layout_0", R.layout.fight_the_landlord_layout);
      sKeys.put("layout/fragment_room_input_item_gift_tab_0", R.layout.fragment_room_input_item_gift_tab);
      sKeys.put("layout/general_empty_view_layout_0", R.layout.general_empty_view_layout);
      sKeys.put("layout/layout_activity_login_list_0", R.layout.layout_activity_login_list);
      sKeys.put("layout/layout_gift_popup_window_0", R.layout.layout_gift_popup_window);
      sKeys.put("layout/layout_room_left_slide_activity_0", R.layout.layout_room_left_slide_activity);
      sKeys.put("layout/layout_room_left_slide_follow_0", R.layout.layout_room_left_slide_follow);
      sKeys.put("layout/layout_room_left_slide_follow_item_0", R.layout.layout_room_left_slide_follow_item);
      sKeys.put("layout/layout_room_left_slide_game_0", R.layout.layout_room_left_slide_game);
      sKeys.put("layout/layout_room_left_slide_game_item_0", R.layout.layout_room_left_slide_game_item);
      sKeys.put("layout/layout_room_left_slide_recommend_0", R.layout.layout_room_left_slide_recommend);
      sKeys.put("layout/layout_room_left_slide_task_0", R.layout.layout_room_left_slide_task);
      sKeys.put("layout/layout_room_left_slide_task_item_0", R.layout.layout_room_left_slide_task_item);
      sKeys.put("layout/layout_search_recommend_view_0", R.layout.layout_search_recommend_view);
      sKeys.put("layout/layout_user_task_notification_0", R.layout.layout_user_task_notification);
      sKeys.put("layout/loginlist_dialog_layout_0", R.layout.loginlist_dialog_layout);
      sKeys.put("layout/pk_regals_dialog_empty_view_0", R.layout.pk_regals_dialog_empty_view);
      sKeys.put("layout/pk_regals_dialog_header_0", R.layout.pk_regals_dialog_header);
      sKeys.put("layout/quick_chat_more_view_0", R.layout.quick_chat_more_view);
      sKeys.put("layout/quick_chat_view_0", R.layout.quick_chat_view);
      sKeys.put("layout/room_first_recharge_layout_0", R.layout.room_first_recharge_layout);
      sKeys.put("layout/room_gift_banner_view_0", R.layout.room_gift_banner_view);
      sKeys.put("layout/room_gift_note_layout_0", R.layout.room_gift_note_layout);
      sKeys.put("layout/room_gold_center_pk_layout_0", R.layout.room_gold_center_pk_layout);
      sKeys.put("layout/room_intput_quick_chat_view_0", R.layout.room_intput_quick_chat_view);
      sKeys.put("layout/room_kiss_anchor_poster_view_0", R.layout.room_kiss_anchor_poster_view);
      sKeys.put("layout/room_newbie_chest_banner_view_0", R.layout.room_newbie_chest_banner_view);
      sKeys.put("layout/room_newbie_dialog_chest_item_0", R.layout.room_newbie_dialog_chest_item);
      sKeys.put("layout/room_newbie_dialog_layout_0", R.layout.room_newbie_dialog_layout);
      sKeys.put("layout/room_newbie_open_chest_layout_0", R.layout.room_newbie_open_chest_layout);
      sKeys.put("layout/room_newbie_timer_layout_0", R.layout.room_newbie_timer_layout);
      sKeys.put("layout/room_pk_fatal_moment_layout_0", R.layout.room_pk_fatal_moment_layout);
      sKeys.put("layout/room_pk_progress_layout_0", R.layout.room_pk_progress_layout);
      sKeys.put("layout/room_pk_regal_dialog_item_0", R.layout.room_pk_regal_dialog_item);
      sKeys.put("layout/room_pk_regal_item_layout_0", R.layout.room_pk_regal_item_layout);
      sKeys.put("layout/room_pk_regals_dialog_layout_0", R.layout.room_pk_regals_dialog_layout);
      sKeys.put("layout/room_pk_regals_layout_0", R.layout.room_pk_regals_layout);
      sKeys.put("layout/room_pk_result_layout_0", R.layout.room_pk_result_layout);
      sKeys.put("layout/room_pk_winner_mvp_face_unity_layout_0", R.layout.room_pk_winner_mvp_face_unity_layout);
      sKeys.put("layout/room_pk_winner_mvp_layout_0", R.layout.room_pk_winner_mvp_layout);
      sKeys.put("layout/show_gift_grid_item_0", R.layout.show_gift_grid_item);
      sKeys.put("layout/show_gift_popup_item_0", R.layout.show_gift_popup_item);
      sKeys.put("layout/show_new_gift_dialog_0", R.layout.show_new_gift_dialog);
      sKeys.put("layout/space_center_bg_view_0", R.layout.space_center_bg_view);
      // This is the last of the 47 entries, and its layout matches the final case of the
      // single-view switch and the final put in layoutIds.
      sKeys.put("layout/space_center_content_view_0", R.layout.space_center_content_view);
    }
  }
}
