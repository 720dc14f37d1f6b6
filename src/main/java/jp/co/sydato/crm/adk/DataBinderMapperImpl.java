/*
 * Turns Android layout resource ids into generated binding objects for 136 layouts, and turns
 * binding variable ids and layout tags back into names and resource ids. A caller hands
 * getDataBinder a layout id together with its inflated root view. The id is first reduced to a
 * small internal number through INTERNAL_LAYOUT_ID_LOOKUP, then the view's tag is checked against
 * the one string expected for that number, and only then is the matching BindingImpl constructed.
 * getLayoutId runs the other way, from a tag string through LayoutIdMap to the resource id, and
 * convertBrIdToString reads names out of InnerBrLookup. All three tables are static, filled once
 * during class initialisation and only read afterwards. The single-view getDataBinder is the only
 * method that constructs bindings; the others only check or translate.
 */
package jp.co.sydato.crm.adk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.sydato.crm.adk.databinding.ActivityCustomScanBindingImpl;
import jp.co.sydato.crm.adk.databinding.ActivityMaintenanceBindingImpl;
import jp.co.sydato.crm.adk.databinding.ActivityOrderHistoryBindingImpl;
import jp.co.sydato.crm.adk.databinding.ActivityOrderMenuOptionBindingImpl;
import jp.co.sydato.crm.adk.databinding.ActivityStoreSelectBindingImpl;
import jp.co.sydato.crm.adk.databinding.AgreementFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.BannerHeaderItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansClubActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansGuideDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansGuideViewPagerBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansPointBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansPointHeaderBindingImpl;
import jp.co.sydato.crm.adk.databinding.BeansReachDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.BenefitActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.BenefitConfirmActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.BenefitDetailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.BenefitItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardAutoChargeActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardAutoChargeSettingActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardChargeBottomSheetBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardGuideDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardHistoryActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardHistoryHeaderBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardHistoryItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardIssueActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardListActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardListItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardMainActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardMainItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardNoPinBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardNoPinItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardPinInputDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardRegisterActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CardSettingActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CartActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CartBottomSheetBindingImpl;
import jp.co.sydato.crm.adk.databinding.CartItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CartSaveDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.ConditionSelectItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.ConditionTextItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CouponDetailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.CouponItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.CouponsFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.CustomScanFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.DialogAvailableStoreBindingImpl;
import jp.co.sydato.crm.adk.databinding.DialogNoticeBindingImpl;
import jp.co.sydato.crm.adk.databinding.DialogOrderCardBindingImpl;
import jp.co.sydato.crm.adk.databinding.DialogOrderConfirmBindingImpl;
import jp.co.sydato.crm.adk.databinding.DialogOrderPushPermissionBindingImpl;
import jp.co.sydato.crm.adk.databinding.DialogRpcDisconnectBindingImpl;
import jp.co.sydato.crm.adk.databinding.FeedItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.FindPasswordActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.FloatingAdDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.FragmentOrderHomeBindingImpl;
import jp.co.sydato.crm.adk.databinding.FragmentOrderLoginBindingImpl;
import jp.co.sydato.crm.adk.databinding.GenderSelectItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.GuidePageActivtyBindingImpl;
import jp.co.sydato.crm.adk.databinding.HelpActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.HomeFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutCardRakutenPointCardViewBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutChargeMethodItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutColdHotSelectableBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutCupTypeSelectableBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmAccessoryItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmCartItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmCouponItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmRpcLoggedOutViewBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderDetailItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderDetailStoreBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderFooterCartBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderHistoryItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderMenuItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderMenusPagerBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderOptionItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderOptionPopupItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderTypeSelectableBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutOrderedCouponItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutRpcAvailablePointsSectionBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutRpcDisconnectSectionBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutRpcLoggedInViewBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutRpcLogoBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutRpcLoggedOutViewBindingImpl;
import jp.co.sydato.crm.adk.databinding.LayoutStoreItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.MainActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.MainContentBindingImpl;
import jp.co.sydato.crm.adk.databinding.MainSettingsBindingImpl;
import jp.co.sydato.crm.adk.databinding.MenuActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.MenuCategoryItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.MenuDetailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.MenuDetailPagerBindingImpl;
import jp.co.sydato.crm.adk.databinding.MenuItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.MenuPriceItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.NewsActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.NoticeListItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OneMoreBackDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderAddBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderCancelActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderCancelDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderConfirmActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderConfirmItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderDetailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuCategoryItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuChildrenItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuDetailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuGroupItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuHeaderBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderMenuItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.OrderSubItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.PagerMenusBindingImpl;
import jp.co.sydato.crm.adk.databinding.PointHistoryActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.PointHistoryItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.ProfileFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.QrCodeDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.RakutenCardScreenDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.RakutenErrorDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.RakutenLinkageErrorDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.RakutenPointConnectActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.RakutenPointTermsUpdateDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.RakutenTosActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.RegisterActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.RouletteActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.RouletteDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.RouletteItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.SendMailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.StoreDetailActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.StoresConditionActivityBindingImpl;
import jp.co.sydato.crm.adk.databinding.StoresSearchFragmentBindingImpl;
import jp.co.sydato.crm.adk.databinding.TermsAgreementErrorDialogBindingImpl;
import jp.co.sydato.crm.adk.databinding.TopCouponsItemBindingImpl;
import jp.co.sydato.crm.adk.databinding.WebActivityBindingImpl;
import jp.co.tullys.app.R;

/** DataBinderMapper implementation */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a
     * missing key and both getDataBinder methods treat 0 as "not one of these layouts". Every
     * constant from 1 to 136 must stay unique; two layouts sharing a number would make the switch
     * in getDataBinder unable to tell them apart.
     */
    private static final int LAYOUT_ACTIVITYCUSTOMSCAN = 1;
    /**
     * Each constant name is its resource name with the underscores removed and upper-cased, so
     * LAYOUT_ACTIVITYMAINTENANCE pairs with R.layout.activity_maintenance and with the tag
     * "layout/activity_maintenance_0". From 1 to 135 the values follow the ASCII order of those
     * resource names. That order is a convention only, because getDataBinder reaches a layout by
     * switching on the value, never by its position in this list.
     */
    private static final int LAYOUT_ACTIVITYMAINTENANCE = 2;
    /**
     * A negative value would fail the same way zero does: getDataBinder only enters its switch
     * when localizedLayoutId > 0, so a layout given 0 or less would always come back as null, even
     * with a correct tag.
     */
    private static final int LAYOUT_ACTIVITYORDERHISTORY = 3;
    private static final int LAYOUT_ACTIVITYORDERMENUOPTION = 4;
    private static final int LAYOUT_ACTIVITYSTORESELECT = 5;
    private static final int LAYOUT_AGREEMENTFRAGMENT = 6;
    private static final int LAYOUT_BANNERHEADERITEM = 7;
    private static final int LAYOUT_BEANSCLUBACTIVITY = 8;
    /**
     * Every use of these values goes through the constant name, in the put calls and in the case
     * labels, and no table stores the raw numbers. Any constant can therefore be renumbered on its
     * own, as long as it stays positive and differs from all the others.
     */
    private static final int LAYOUT_BEANSGUIDEDIALOG = 9;
    private static final int LAYOUT_BEANSGUIDEVIEWPAGER = 10;
    private static final int LAYOUT_BEANSITEM = 11;
    private static final int LAYOUT_BEANSPOINT = 12;
    private static final int LAYOUT_BEANSPOINTHEADER = 13;
    private static final int LAYOUT_BEANSREACHDIALOG = 14;
    private static final int LAYOUT_BENEFITACTIVITY = 15;
    private static final int LAYOUT_BENEFITCONFIRMACTIVITY = 16;
    private static final int LAYOUT_BENEFITDETAILACTIVITY = 17;
    private static final int LAYOUT_BENEFITITEM = 18;
    /**
     * Worked trace for one value: getDataBinder(component, view,
     * R.layout.card_auto_charge_activity) reads 19 from the lookup, and the switch picks the
     * LAYOUT_CARDAUTOCHARGEACTIVITY case. A view tagged "layout/card_auto_charge_activity_0" then
     * yields a new CardAutoChargeActivityBindingImpl. The same view with no tag stops at the
     * RuntimeException before the switch is reached.
     */
    private static final int LAYOUT_CARDAUTOCHARGEACTIVITY = 19;
    private static final int LAYOUT_CARDAUTOCHARGESETTINGACTIVITY = 20;
    private static final int LAYOUT_CARDCHARGEBOTTOMSHEET = 21;
    private static final int LAYOUT_CARDFRAGMENT = 22;
    private static final int LAYOUT_CARDGUIDEDIALOG = 23;
    /**
     * card_history_activity, card_history_header and card_history_item share a name prefix but get
     * 24, 25 and 26, with three put calls, three cases and three tags. Nothing ties them together
     * beyond adjacent numbers, so changing one entry leaves the other two untouched.
     */
    private static final int LAYOUT_CARDHISTORYACTIVITY = 24;
    private static final int LAYOUT_CARDHISTORYHEADER = 25;
    private static final int LAYOUT_CARDHISTORYITEM = 26;
    private static final int LAYOUT_CARDISSUEACTIVITY = 27;
    private static final int LAYOUT_CARDLISTACTIVITY = 28;
    private static final int LAYOUT_CARDLISTITEM = 29;
    private static final int LAYOUT_CARDMAINACTIVITY = 30;
    private static final int LAYOUT_CARDMAINITEM = 31;
    /**
     * card_no_pin (32) and card_no_pin_item (33) differ only by a suffix. Neither the
     * SparseIntArray lookup nor the tag comparison matches by prefix, so each resource id and each
     * tag resolves to exactly one of them.
     */
    private static final int LAYOUT_CARDNOPIN = 32;
    private static final int LAYOUT_CARDNOPINITEM = 33;
    private static final int LAYOUT_CARDPININPUTDIALOG = 34;
    private static final int LAYOUT_CARDREGISTERACTIVITY = 35;
    private static final int LAYOUT_CARDSETTINGACTIVITY = 36;
    /**
     * Suppose a view inflated for R.layout.cart_activity carries the tag "layout/cart_item_0". The
     * lookup gives 37, and the LAYOUT_CARTACTIVITY case compares the tag against
     * "layout/cart_activity_0". The strings differ, so an IllegalArgumentException names
     * cart_activity and the received tag. The view is not rerouted to the cart_item case (39).
     */
    private static final int LAYOUT_CARTACTIVITY = 37;
    private static final int LAYOUT_CARTBOTTOMSHEET = 38;
    private static final int LAYOUT_CARTITEM = 39;
    private static final int LAYOUT_CARTSAVEDIALOG = 40;
    private static final int LAYOUT_CONDITIONSELECTITEM = 41;
    private static final int LAYOUT_CONDITIONTEXTITEM = 42;
    private static final int LAYOUT_COUPONDETAILACTIVITY = 43;
    private static final int LAYOUT_COUPONITEM = 44;
    private static final int LAYOUT_COUPONSFRAGMENT = 45;
    private static final int LAYOUT_CUSTOMSCANFRAGMENT = 46;
    private static final int LAYOUT_DIALOGAVAILABLESTORE = 47;
    /**
     * The dialog_ layouts hold 47 to 52 as one block because their names sort together. Slotting a
     * new dialog_ layout into that block would mean shifting every later value, whereas taking the
     * next unused number, 137, changes nothing already assigned.
     */
    private static final int LAYOUT_DIALOGNOTICE = 48;
    private static final int LAYOUT_DIALOGORDERCARD = 49;
    private static final int LAYOUT_DIALOGORDERCONFIRM = 50;
    private static final int LAYOUT_DIALOGORDERPUSHPERMISSION = 51;
    private static final int LAYOUT_DIALOGRPCDISCONNECT = 52;
    private static final int LAYOUT_FEEDITEM = 53;
    private static final int LAYOUT_FINDPASSWORDACTIVITY = 54;
    /**
     * A tag that is not a String, such as an Integer, never equals the expected literal, because
     * String.equals returns false for any other type. For R.layout.floating_ad_dialog (55), such a
     * tag therefore ends in the IllegalArgumentException, and the message shows that object's
     * toString().
     */
    private static final int LAYOUT_FLOATINGADDIALOG = 55;
    private static final int LAYOUT_FRAGMENTORDERHOME = 56;
    private static final int LAYOUT_FRAGMENTORDERLOGIN = 57;
    private static final int LAYOUT_GENDERSELECTITEM = 58;
    private static final int LAYOUT_GUIDEPAGEACTIVTY = 59;
    private static final int LAYOUT_HELPACTIVITY = 60;
    private static final int LAYOUT_HOMEFRAGMENT = 61;
    /**
     * Resource names that already begin with layout_ keep that word, which is why this constant
     * and the ones down to LAYOUT_LAYOUTSTOREITEM read LAYOUT_LAYOUT...; the doubled word is
     * simply the naming rule applied to such names.
     */
    private static final int LAYOUT_LAYOUTCARDRAKUTENPOINTCARDVIEW = 62;
    private static final int LAYOUT_LAYOUTCHARGEMETHODITEM = 63;
    private static final int LAYOUT_LAYOUTCOLDHOTSELECTABLE = 64;
    private static final int LAYOUT_LAYOUTCUPTYPESELECTABLE = 65;
    private static final int LAYOUT_LAYOUTORDERCONFIRMACCESSORYITEM = 66;
    private static final int LAYOUT_LAYOUTORDERCONFIRMCARTITEM = 67;
    private static final int LAYOUT_LAYOUTORDERCONFIRMCOUPONITEM = 68;
    private static final int LAYOUT_LAYOUTORDERCONFIRMRPCLOGGEDOUTVIEW = 69;
    private static final int LAYOUT_LAYOUTORDERDETAILITEM = 70;
    private static final int LAYOUT_LAYOUTORDERDETAILSTORE = 71;
    private static final int LAYOUT_LAYOUTORDERFOOTERCART = 72;
    private static final int LAYOUT_LAYOUTORDERHISTORYITEM = 73;
    private static final int LAYOUT_LAYOUTORDERMENUITEM = 74;
    private static final int LAYOUT_LAYOUTORDERMENUSPAGER = 75;
    private static final int LAYOUT_LAYOUTORDEROPTIONITEM = 76;
    /**
     * As far as this class goes, layout_order_option_item (76) and layout_order_option_popup_item
     * (77) are independent entries: neither is a variant or a fallback of the other. A tag for one
     * passed with the resource id of the other throws.
     */
    private static final int LAYOUT_LAYOUTORDEROPTIONPOPUPITEM = 77;
    private static final int LAYOUT_LAYOUTORDERTYPESELECTABLE = 78;
    private static final int LAYOUT_LAYOUTORDEREDCOUPONITEM = 79;
    private static final int LAYOUT_LAYOUTRPCAVAILABLEPOINTSSECTION = 80;
    private static final int LAYOUT_LAYOUTRPCDISCONNECTSECTION = 81;
    private static final int LAYOUT_LAYOUTRPCLOGGEDINVIEW = 82;
    private static final int LAYOUT_LAYOUTRPCLOGGEDOUTVIEW = 83;
    /**
     * 136 breaks the run here, since the constants on either side hold 83 and 84. The lookup and
     * the switch are indifferent to that. However, a new layout appended after LAYOUT_WEBACTIVITY
     * must not take 136 by counting on from 135, or it would clash with this constant.
     */
    private static final int LAYOUT_LAYOUTRPCLOGO = 136;
    /**
     * From here to the end, each value is one below its position in the list:
     * LAYOUT_LAYOUTSTOREITEM is the 85th constant but holds 84, because the line above took 136
     * instead of 84.
     */
    private static final int LAYOUT_LAYOUTSTOREITEM = 84;
    private static final int LAYOUT_MAINACTIVITY = 85;
    private static final int LAYOUT_MAINCONTENT = 86;
    private static final int LAYOUT_MAINSETTINGS = 87;
    /**
     * A text search for menu_activity also hits order_menu_activity (106), because one name
     * contains the other. These are separate layouts with separate numbers, cases and bindings, so
     * an edit meant for 88 has to target this exact constant and its exact tag.
     */
    private static final int LAYOUT_MENUACTIVITY = 88;
    private static final int LAYOUT_MENUCATEGORYITEM = 89;
    private static final int LAYOUT_MENUDETAILACTIVITY = 90;
    private static final int LAYOUT_MENUDETAILPAGER = 91;
    private static final int LAYOUT_MENUITEM = 92;
    private static final int LAYOUT_MENUPRICEITEM = 93;
    private static final int LAYOUT_NEWSACTIVITY = 94;
    private static final int LAYOUT_NOTICELISTITEM = 95;
    private static final int LAYOUT_ONEMOREBACKDIALOG = 96;
    /**
     * Each order_ layout keeps its own number and tag, order_activity 97 and order_add 98
     * included. Renaming one such layout resource therefore means updating together its put, the
     * literal in its case, the name in its exception message and its LayoutIdMap key.
     */
    private static final int LAYOUT_ORDERACTIVITY = 97;
    private static final int LAYOUT_ORDERADD = 98;
    private static final int LAYOUT_ORDERCANCELACTIVITY = 99;
    private static final int LAYOUT_ORDERCANCELDIALOG = 100;
    private static final int LAYOUT_ORDERCONFIRMACTIVITY = 101;
    private static final int LAYOUT_ORDERCONFIRMITEM = 102;
    private static final int LAYOUT_ORDERDETAILACTIVITY = 103;
    private static final int LAYOUT_ORDERFRAGMENT = 104;
    private static final int LAYOUT_ORDERITEM = 105;
    private static final int LAYOUT_ORDERMENUACTIVITY = 106;
    private static final int LAYOUT_ORDERMENUCATEGORYITEM = 107;
    private static final int LAYOUT_ORDERMENUCHILDRENITEM = 108;
    private static final int LAYOUT_ORDERMENUDETAILACTIVITY = 109;
    private static final int LAYOUT_ORDERMENUGROUPITEM = 110;
    private static final int LAYOUT_ORDERMENUHEADER = 111;
    private static final int LAYOUT_ORDERMENUITEM = 112;
    private static final int LAYOUT_ORDERSUBITEM = 113;
    private static final int LAYOUT_PAGERMENUS = 114;
    /**
     * point_history_activity (115) and point_history_item (116) are unrelated to
     * card_history_activity (24) and card_history_item (26) despite the similar endings. Each pair
     * resolves through its own ids and tags.
     */
    private static final int LAYOUT_POINTHISTORYACTIVITY = 115;
    private static final int LAYOUT_POINTHISTORYITEM = 116;
    private static final int LAYOUT_PROFILEFRAGMENT = 117;
    private static final int LAYOUT_QRCODEDIALOG = 118;
    private static final int LAYOUT_RAKUTENCARDSCREENDIALOG = 119;
    private static final int LAYOUT_RAKUTENERRORDIALOG = 120;
    private static final int LAYOUT_RAKUTENLINKAGEERRORDIALOG = 121;
    private static final int LAYOUT_RAKUTENPOINTCONNECTACTIVITY = 122;
    private static final int LAYOUT_RAKUTENPOINTTERMSUPDATEDIALOG = 123;
    private static final int LAYOUT_RAKUTENTOSACTIVITY = 124;
    private static final int LAYOUT_REGISTERACTIVITY = 125;
    private static final int LAYOUT_ROULETTEACTIVITY = 126;
    private static final int LAYOUT_ROULETTEDIALOG = 127;
    private static final int LAYOUT_ROULETTEITEM = 128;
    private static final int LAYOUT_SENDMAILACTIVITY = 129;
    private static final int LAYOUT_STOREDETAILACTIVITY = 130;
    private static final int LAYOUT_STORESCONDITIONACTIVITY = 131;
    private static final int LAYOUT_STORESSEARCHFRAGMENT = 132;
    private static final int LAYOUT_TERMSAGREEMENTERRORDIALOG = 133;
    private static final int LAYOUT_TOPCOUPONSITEM = 134;
    /**
     * LAYOUT_WEBACTIVITY is last in the list, but 135 is not the highest value. The highest is
     * 136, which also equals the number of constants and the capacity given to
     * INTERNAL_LAYOUT_ID_LOOKUP and LayoutIdMap.
     */
    private static final int LAYOUT_WEBACTIVITY = 135;

    /**
     * Maps each R.layout resource id to one of the internal numbers above. The capacity of 136
     * matches the number of put calls in the static block below, so the array does not need to
     * grow while it is filled. Adding a layout means adding a constant, a put here, a case in getDataBinder
     * and an entry in LayoutIdMap; missing any one of these makes that layout fall through to null
     * or fail its tag check.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(136);

    static {
        // SparseIntArray keeps its keys sorted and places each put by binary search, so the order
        // of these calls has no effect on later lookups. Putting the same resource id twice would
        // keep only the later value, and the first layout would drop out of getDataBinder.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_scan, LAYOUT_ACTIVITYCUSTOMSCAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_maintenance, LAYOUT_ACTIVITYMAINTENANCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_history, LAYOUT_ACTIVITYORDERHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_menu_option, LAYOUT_ACTIVITYORDERMENUOPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_store_select, LAYOUT_ACTIVITYSTORESELECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.agreement_fragment, LAYOUT_AGREEMENTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.banner_header_item, LAYOUT_BANNERHEADERITEM);
        // Java class initialisation finishes this static block before any other thread can use the
        // class, so getDataBinder never sees a half-filled table. The shown code only reads
        // INTERNAL_LAYOUT_ID_LOOKUP after this block.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_club_activity, LAYOUT_BEANSCLUBACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_guide_dialog, LAYOUT_BEANSGUIDEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_guide_view_pager, LAYOUT_BEANSGUIDEVIEWPAGER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_item, LAYOUT_BEANSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_point, LAYOUT_BEANSPOINT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_point_header, LAYOUT_BEANSPOINTHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beans_reach_dialog, LAYOUT_BEANSREACHDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.benefit_activity, LAYOUT_BENEFITACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.benefit_confirm_activity, LAYOUT_BENEFITCONFIRMACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.benefit_detail_activity, LAYOUT_BENEFITDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.benefit_item, LAYOUT_BENEFITITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_auto_charge_activity, LAYOUT_CARDAUTOCHARGEACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_auto_charge_setting_activity, LAYOUT_CARDAUTOCHARGESETTINGACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_charge_bottom_sheet, LAYOUT_CARDCHARGEBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_fragment, LAYOUT_CARDFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_guide_dialog, LAYOUT_CARDGUIDEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_history_activity, LAYOUT_CARDHISTORYACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_history_header, LAYOUT_CARDHISTORYHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_history_item, LAYOUT_CARDHISTORYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_issue_activity, LAYOUT_CARDISSUEACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_list_activity, LAYOUT_CARDLISTACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_list_item, LAYOUT_CARDLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_main_activity, LAYOUT_CARDMAINACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_main_item, LAYOUT_CARDMAINITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_no_pin, LAYOUT_CARDNOPIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_no_pin_item, LAYOUT_CARDNOPINITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_pin_input_dialog, LAYOUT_CARDPININPUTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_register_activity, LAYOUT_CARDREGISTERACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_setting_activity, LAYOUT_CARDSETTINGACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_activity, LAYOUT_CARTACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_bottom_sheet, LAYOUT_CARTBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_item, LAYOUT_CARTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_save_dialog, LAYOUT_CARTSAVEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.condition_select_item, LAYOUT_CONDITIONSELECTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.condition_text_item, LAYOUT_CONDITIONTEXTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupon_detail_activity, LAYOUT_COUPONDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupon_item, LAYOUT_COUPONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupons_fragment, LAYOUT_COUPONSFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_scan_fragment, LAYOUT_CUSTOMSCANFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_available_store, LAYOUT_DIALOGAVAILABLESTORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notice, LAYOUT_DIALOGNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_card, LAYOUT_DIALOGORDERCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_confirm, LAYOUT_DIALOGORDERCONFIRM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_push_permission, LAYOUT_DIALOGORDERPUSHPERMISSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rpc_disconnect, LAYOUT_DIALOGRPCDISCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item, LAYOUT_FEEDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.find_password_activity, LAYOUT_FINDPASSWORDACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.floating_ad_dialog, LAYOUT_FLOATINGADDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_home, LAYOUT_FRAGMENTORDERHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_login, LAYOUT_FRAGMENTORDERLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gender_select_item, LAYOUT_GENDERSELECTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.guide_page_activty, LAYOUT_GUIDEPAGEACTIVTY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.help_activity, LAYOUT_HELPACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
        // From here to layout_store_item, the resource names start with layout_. The key is still
        // the R.layout field and the value is the matching LAYOUT_LAYOUT constant, so
        // R.layout.layout_charge_method_item on the next line maps to 63.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_card_rakuten_point_card_view, LAYOUT_LAYOUTCARDRAKUTENPOINTCARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_charge_method_item, LAYOUT_LAYOUTCHARGEMETHODITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_cold_hot_selectable, LAYOUT_LAYOUTCOLDHOTSELECTABLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_cup_type_selectable, LAYOUT_LAYOUTCUPTYPESELECTABLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_confirm_accessory_item, LAYOUT_LAYOUTORDERCONFIRMACCESSORYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_confirm_cart_item, LAYOUT_LAYOUTORDERCONFIRMCARTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_confirm_coupon_item, LAYOUT_LAYOUTORDERCONFIRMCOUPONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_confirm_rpc_logged_out_view, LAYOUT_LAYOUTORDERCONFIRMRPCLOGGEDOUTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_detail_item, LAYOUT_LAYOUTORDERDETAILITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_detail_store, LAYOUT_LAYOUTORDERDETAILSTORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_footer_cart, LAYOUT_LAYOUTORDERFOOTERCART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_history_item, LAYOUT_LAYOUTORDERHISTORYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_menu_item, LAYOUT_LAYOUTORDERMENUITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_menus_pager, LAYOUT_LAYOUTORDERMENUSPAGER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_option_item, LAYOUT_LAYOUTORDEROPTIONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_option_popup_item, LAYOUT_LAYOUTORDEROPTIONPOPUPITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_order_type_selectable, LAYOUT_LAYOUTORDERTYPESELECTABLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ordered_coupon_item, LAYOUT_LAYOUTORDEREDCOUPONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rpc_available_points_section, LAYOUT_LAYOUTRPCAVAILABLEPOINTSSECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rpc_disconnect_section, LAYOUT_LAYOUTRPCDISCONNECTSECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rpc_logged_in_view, LAYOUT_LAYOUTRPCLOGGEDINVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rpc_logged_out_view, LAYOUT_LAYOUTRPCLOGGEDOUTVIEW);
        // This put stores 136 between puts that store 83 and 84. Values need be neither ordered
        // nor contiguous, so getDataBinder resolves R.layout.layout_rpc_logo to
        // LAYOUT_LAYOUTRPCLOGO just as it resolves any other entry.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rpc_logo, LAYOUT_LAYOUTRPCLOGO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_store_item, LAYOUT_LAYOUTSTOREITEM);
        // The direction of the table matters, because get takes a resource id.
        // R.layout.main_activity yields 85, while passing 85 itself as layoutId looks for a
        // resource whose id is 85 and does not reach main_activity.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_content, LAYOUT_MAINCONTENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_settings, LAYOUT_MAINSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_activity, LAYOUT_MENUACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_category_item, LAYOUT_MENUCATEGORYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_detail_activity, LAYOUT_MENUDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_detail_pager, LAYOUT_MENUDETAILPAGER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_item, LAYOUT_MENUITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_price_item, LAYOUT_MENUPRICEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.news_activity, LAYOUT_NEWSACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notice_list_item, LAYOUT_NOTICELISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.one_more_back_dialog, LAYOUT_ONEMOREBACKDIALOG);
        // Each put pairs one R.layout field with the constant of the same spelling, here
        // order_activity with LAYOUT_ORDERACTIVITY. Pairing a field with another layout's constant
        // would still compile, but that layout's views would then be sent to the wrong case and
        // fail its tag check.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_activity, LAYOUT_ORDERACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_add, LAYOUT_ORDERADD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_cancel_activity, LAYOUT_ORDERCANCELACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_cancel_dialog, LAYOUT_ORDERCANCELDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_confirm_activity, LAYOUT_ORDERCONFIRMACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_confirm_item, LAYOUT_ORDERCONFIRMITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_detail_activity, LAYOUT_ORDERDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_fragment, LAYOUT_ORDERFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_item, LAYOUT_ORDERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_activity, LAYOUT_ORDERMENUACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_category_item, LAYOUT_ORDERMENUCATEGORYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_children_item, LAYOUT_ORDERMENUCHILDRENITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_detail_activity, LAYOUT_ORDERMENUDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_group_item, LAYOUT_ORDERMENUGROUPITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_header, LAYOUT_ORDERMENUHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_menu_item, LAYOUT_ORDERMENUITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_sub_item, LAYOUT_ORDERSUBITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_menus, LAYOUT_PAGERMENUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.point_history_activity, LAYOUT_POINTHISTORYACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.point_history_item, LAYOUT_POINTHISTORYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_fragment, LAYOUT_PROFILEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qr_code_dialog, LAYOUT_QRCODEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rakuten_card_screen_dialog, LAYOUT_RAKUTENCARDSCREENDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rakuten_error_dialog, LAYOUT_RAKUTENERRORDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rakuten_linkage_error_dialog, LAYOUT_RAKUTENLINKAGEERRORDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rakuten_point_connect_activity, LAYOUT_RAKUTENPOINTCONNECTACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rakuten_point_terms_update_dialog, LAYOUT_RAKUTENPOINTTERMSUPDATEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rakuten_tos_activity, LAYOUT_RAKUTENTOSACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_activity, LAYOUT_REGISTERACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.roulette_activity, LAYOUT_ROULETTEACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.roulette_dialog, LAYOUT_ROULETTEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.roulette_item, LAYOUT_ROULETTEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.send_mail_activity, LAYOUT_SENDMAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_detail_activity, LAYOUT_STOREDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stores_condition_activity, LAYOUT_STORESCONDITIONACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stores_search_fragment, LAYOUT_STORESSEARCHFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.terms_agreement_error_dialog, LAYOUT_TERMSAGREEMENTERRORDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.top_coupons_item, LAYOUT_TOPCOUPONSITEM);
        // After this last put, the table holds 136 entries, one per constant. If a layout resource
        // were left out of these calls, get would return 0 for it, so getDataBinder would return
        // null and that layout's case in the switch would never be reached.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_activity, LAYOUT_WEBACTIVITY);
    }

    /**
     * Returns a fresh single-element list on each call, holding a new instance of the androidx
     * base adapters mapper; the capacity of 1 matches that one element. Because the list is built
     * per call, a caller that modifies it does not change what later calls return.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Produces the binding for an inflated root view in three steps: translate the resource id
     * through INTERNAL_LAYOUT_ID_LOOKUP, insist on a non-null tag, then let the case for that
     * number accept exactly one tag string. There are four outcomes: a new binding; null for a
     * resource id outside the table; RuntimeException for a missing tag; and
     * IllegalArgumentException for any other tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The lookup is a binary search over 136 sorted keys, at most eight comparisons, since 2^7
        // = 128 < 136 <= 256 = 2^8. Example: R.layout.cart_item gives 39, while a resource id that
        // was never put gives the 0 default.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The table only holds 1 to 136, so this test separates known layouts from the 0 default.
        // An unknown id skips straight to the final return null without reading the view at all.
        if(localizedLayoutId > 0) {
            // The view is first touched here, and only for a known layout. A null view fails at
            // this call with NullPointerException before any tag check, whereas with an unknown
            // layout id a null view goes unnoticed and the method returns null. The tag is read
            // once and reused for both the comparison and the error message.
            final Object tag = view.getTag();
            // A missing tag throws a plain RuntimeException, not the IllegalArgumentException used
            // for a wrong tag. Both are unchecked, so catching only IllegalArgumentException
            // misses this case, while catching RuntimeException covers both.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case label is a compile-time constant, so if two LAYOUT_ constants ever shared
            // a value, this switch would fail to compile with a duplicate label instead of sending
            // a layout to the wrong case. The case is chosen by layoutId alone; the tag only
            // confirms that choice.
            switch(localizedLayoutId) {
                // Pattern shared by all 136 cases: compare the tag with the literal
                // "layout/<resource name>_0". On a match, build the matching BindingImpl from the
                // component and the root view; otherwise throw with the resource name and the
                // received tag.
                case  LAYOUT_ACTIVITYCUSTOMSCAN: {
                    // Calling equals on the literal rather than on tag lets a tag of any type be
                    // compared. The result is true only for a String with exactly these
                    // characters, so "layout/activity_custom_scan_1",
                    // "Layout/activity_custom_scan_0" or a copy with a trailing space all fail.
                    if ("layout/activity_custom_scan_0".equals(tag)) {
                        // A new binding object is built on every successful call, and nothing in
                        // this class keeps it, so two calls with the same view give two distinct
                        // objects.
                        return new ActivityCustomScanBindingImpl(component, view);
                    }
                    // Reached only when the tag is non-null but differs from the literal. String
                    // concatenation converts the tag with String.valueOf, so the message shows
                    // whatever that object's toString returns.
                    throw new IllegalArgumentException("The tag for activity_custom_scan is invalid. Received: " + tag);
                }
                // No break separates this case from the one before. That block returns or throws
                // on every path, so control never runs on into this one.
                case  LAYOUT_ACTIVITYMAINTENANCE: {
                    if ("layout/activity_maintenance_0".equals(tag)) {
                        return new ActivityMaintenanceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_maintenance is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYORDERHISTORY: {
                    if ("layout/activity_order_history_0".equals(tag)) {
                        return new ActivityOrderHistoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_order_history is invalid. Received: " + tag);
                }
                // Suppose the tag is "layout/activity_order_history_0" and layoutId is
                // R.layout.activity_order_menu_option. This case then throws with "The tag for
                // activity_order_menu_option is invalid. Received:
                // layout/activity_order_history_0", naming the expected layout first and the
                // actual tag second.
                case  LAYOUT_ACTIVITYORDERMENUOPTION: {
                    if ("layout/activity_order_menu_option_0".equals(tag)) {
                        return new ActivityOrderMenuOptionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_order_menu_option is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTORESELECT: {
                    if ("layout/activity_store_select_0".equals(tag)) {
                        return new ActivityStoreSelectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_store_select is invalid. Received: " + tag);
                }
                case  LAYOUT_AGREEMENTFRAGMENT: {
                    if ("layout/agreement_fragment_0".equals(tag)) {
                        return new AgreementFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for agreement_fragment is invalid. Received: " + tag);
                }
                // Worked case: the tag "layout/banner_header_item_0" with
                // R.layout.banner_header_item (7) returns a BannerHeaderItemBindingImpl. The same
                // view passed with R.layout.beans_item (11) lands in the LAYOUT_BEANSITEM case and
                // throws, because layoutId picks the case and the tag cannot redirect it.
                case  LAYOUT_BANNERHEADERITEM: {
                    if ("layout/banner_header_item_0".equals(tag)) {
                        return new BannerHeaderItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for banner_header_item is invalid. Received: " + tag);
                }
                // The component argument goes to the constructor unchanged. This method neither
                // checks it nor uses it for anything else, so a null component reaches the binding
                // as given.
                case  LAYOUT_BEANSCLUBACTIVITY: {
                    if ("layout/beans_club_activity_0".equals(tag)) {
                        return new BeansClubActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_club_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_BEANSGUIDEDIALOG: {
                    if ("layout/beans_guide_dialog_0".equals(tag)) {
                        return new BeansGuideDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_guide_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_BEANSGUIDEVIEWPAGER: {
                    if ("layout/beans_guide_view_pager_0".equals(tag)) {
                        return new BeansGuideViewPagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_guide_view_pager is invalid. Received: " + tag);
                }
                case  LAYOUT_BEANSITEM: {
                    if ("layout/beans_item_0".equals(tag)) {
                        return new BeansItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_item is invalid. Received: " + tag);
                }
                case  LAYOUT_BEANSPOINT: {
                    if ("layout/beans_point_0".equals(tag)) {
                        return new BeansPointBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_point is invalid. Received: " + tag);
                }
                case  LAYOUT_BEANSPOINTHEADER: {
                    // Equality is on whole strings. The beans_point tag "layout/beans_point_0"
                    // fails here, and "layout/beans_point_header_0" fails in the beans_point case,
                    // even though the two names start the same way.
                    if ("layout/beans_point_header_0".equals(tag)) {
                        return new BeansPointHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_point_header is invalid. Received: " + tag);
                }
                case  LAYOUT_BEANSREACHDIALOG: {
                    if ("layout/beans_reach_dialog_0".equals(tag)) {
                        return new BeansReachDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for beans_reach_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_BENEFITACTIVITY: {
                    if ("layout/benefit_activity_0".equals(tag)) {
                        return new BenefitActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for benefit_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_BENEFITCONFIRMACTIVITY: {
                    if ("layout/benefit_confirm_activity_0".equals(tag)) {
                        return new BenefitConfirmActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for benefit_confirm_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_BENEFITDETAILACTIVITY: {
                    if ("layout/benefit_detail_activity_0".equals(tag)) {
                        return new BenefitDetailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for benefit_detail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_BENEFITITEM: {
                    if ("layout/benefit_item_0".equals(tag)) {
                        return new BenefitItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for benefit_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDAUTOCHARGEACTIVITY: {
                    if ("layout/card_auto_charge_activity_0".equals(tag)) {
                        return new CardAutoChargeActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_auto_charge_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDAUTOCHARGESETTINGACTIVITY: {
                    if ("layout/card_auto_charge_setting_activity_0".equals(tag)) {
                        return new CardAutoChargeSettingActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_auto_charge_setting_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDCHARGEBOTTOMSHEET: {
                    if ("layout/card_charge_bottom_sheet_0".equals(tag)) {
                        return new CardChargeBottomSheetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_charge_bottom_sheet is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDFRAGMENT: {
                    if ("layout/card_fragment_0".equals(tag)) {
                        return new CardFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDGUIDEDIALOG: {
                    if ("layout/card_guide_dialog_0".equals(tag)) {
                        return new CardGuideDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_guide_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDHISTORYACTIVITY: {
                    if ("layout/card_history_activity_0".equals(tag)) {
                        return new CardHistoryActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_history_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDHISTORYHEADER: {
                    if ("layout/card_history_header_0".equals(tag)) {
                        return new CardHistoryHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_history_header is invalid. Received: " + tag);
                }
                // The check comes before the constructor in every case, so a thrown
                // IllegalArgumentException leaves no half-built binding behind. A BindingImpl
                // exists only once its tag has been confirmed.
                case  LAYOUT_CARDHISTORYITEM: {
                    if ("layout/card_history_item_0".equals(tag)) {
                        return new CardHistoryItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_history_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDISSUEACTIVITY: {
                    if ("layout/card_issue_activity_0".equals(tag)) {
                        return new CardIssueActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_issue_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDLISTACTIVITY: {
                    if ("layout/card_list_activity_0".equals(tag)) {
                        return new CardListActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_list_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDLISTITEM: {
                    if ("layout/card_list_item_0".equals(tag)) {
                        return new CardListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDMAINACTIVITY: {
                    if ("layout/card_main_activity_0".equals(tag)) {
                        return new CardMainActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_main_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDMAINITEM: {
                    if ("layout/card_main_item_0".equals(tag)) {
                        return new CardMainItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_main_item is invalid. Received: " + tag);
                }
                // Only the _0 form is accepted. A tag such as "layout/card_no_pin_1" reaches this
                // case for R.layout.card_no_pin and throws, since no other literal for this layout
                // appears anywhere in the switch.
                case  LAYOUT_CARDNOPIN: {
                    if ("layout/card_no_pin_0".equals(tag)) {
                        return new CardNoPinBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_no_pin is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDNOPINITEM: {
                    if ("layout/card_no_pin_item_0".equals(tag)) {
                        return new CardNoPinItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_no_pin_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDPININPUTDIALOG: {
                    if ("layout/card_pin_input_dialog_0".equals(tag)) {
                        return new CardPinInputDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_pin_input_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDREGISTERACTIVITY: {
                    if ("layout/card_register_activity_0".equals(tag)) {
                        return new CardRegisterActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_register_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDSETTINGACTIVITY: {
                    if ("layout/card_setting_activity_0".equals(tag)) {
                        return new CardSettingActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for card_setting_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARTACTIVITY: {
                    if ("layout/cart_activity_0".equals(tag)) {
                        return new CartActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cart_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_CARTBOTTOMSHEET: {
                    if ("layout/cart_bottom_sheet_0".equals(tag)) {
                        return new CartBottomSheetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cart_bottom_sheet is invalid. Received: " + tag);
                }
                case  LAYOUT_CARTITEM: {
                    if ("layout/cart_item_0".equals(tag)) {
                        return new CartItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cart_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CARTSAVEDIALOG: {
                    if ("layout/cart_save_dialog_0".equals(tag)) {
                        return new CartSaveDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cart_save_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_CONDITIONSELECTITEM: {
                    if ("layout/condition_select_item_0".equals(tag)) {
                        return new ConditionSelectItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for condition_select_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CONDITIONTEXTITEM: {
                    if ("layout/condition_text_item_0".equals(tag)) {
                        return new ConditionTextItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for condition_text_item is invalid. Received: " + tag);
                }
                case  LAYOUT_COUPONDETAILACTIVITY: {
                    if ("layout/coupon_detail_activity_0".equals(tag)) {
                        return new CouponDetailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for coupon_detail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_COUPONITEM: {
                    if ("layout/coupon_item_0".equals(tag)) {
                        return new CouponItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for coupon_item is invalid. Received: " + tag);
                }
                case  LAYOUT_COUPONSFRAGMENT: {
                    if ("layout/coupons_fragment_0".equals(tag)) {
                        return new CouponsFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for coupons_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMSCANFRAGMENT: {
                    if ("layout/custom_scan_fragment_0".equals(tag)) {
                        return new CustomScanFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_scan_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGAVAILABLESTORE: {
                    if ("layout/dialog_available_store_0".equals(tag)) {
                        return new DialogAvailableStoreBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_available_store is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGNOTICE: {
                    if ("layout/dialog_notice_0".equals(tag)) {
                        return new DialogNoticeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_notice is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGORDERCARD: {
                    if ("layout/dialog_order_card_0".equals(tag)) {
                        return new DialogOrderCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_order_card is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGORDERCONFIRM: {
                    if ("layout/dialog_order_confirm_0".equals(tag)) {
                        return new DialogOrderConfirmBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_order_confirm is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGORDERPUSHPERMISSION: {
                    if ("layout/dialog_order_push_permission_0".equals(tag)) {
                        return new DialogOrderPushPermissionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_order_push_permission is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGRPCDISCONNECT: {
                    if ("layout/dialog_rpc_disconnect_0".equals(tag)) {
                        return new DialogRpcDisconnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_rpc_disconnect is invalid. Received: " + tag);
                }
                case  LAYOUT_FEEDITEM: {
                    if ("layout/feed_item_0".equals(tag)) {
                        return new FeedItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for feed_item is invalid. Received: " + tag);
                }
                case  LAYOUT_FINDPASSWORDACTIVITY: {
                    if ("layout/find_password_activity_0".equals(tag)) {
                        return new FindPasswordActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for find_password_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_FLOATINGADDIALOG: {
                    if ("layout/floating_ad_dialog_0".equals(tag)) {
                        return new FloatingAdDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for floating_ad_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTORDERHOME: {
                    if ("layout/fragment_order_home_0".equals(tag)) {
                        return new FragmentOrderHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_order_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTORDERLOGIN: {
                    if ("layout/fragment_order_login_0".equals(tag)) {
                        return new FragmentOrderLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_order_login is invalid. Received: " + tag);
                }
                case  LAYOUT_GENDERSELECTITEM: {
                    if ("layout/gender_select_item_0".equals(tag)) {
                        return new GenderSelectItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for gender_select_item is invalid. Received: " + tag);
                }
                case  LAYOUT_GUIDEPAGEACTIVTY: {
                    if ("layout/guide_page_activty_0".equals(tag)) {
                        return new GuidePageActivtyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for guide_page_activty is invalid. Received: " + tag);
                }
                case  LAYOUT_HELPACTIVITY: {
                    if ("layout/help_activity_0".equals(tag)) {
                        return new HelpActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for help_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMEFRAGMENT: {
                    if ("layout/home_fragment_0".equals(tag)) {
                        return new HomeFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCARDRAKUTENPOINTCARDVIEW: {
                    if ("layout/layout_card_rakuten_point_card_view_0".equals(tag)) {
                        return new LayoutCardRakutenPointCardViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_card_rakuten_point_card_view is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCHARGEMETHODITEM: {
                    if ("layout/layout_charge_method_item_0".equals(tag)) {
                        return new LayoutChargeMethodItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_charge_method_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCOLDHOTSELECTABLE: {
                    if ("layout/layout_cold_hot_selectable_0".equals(tag)) {
                        return new LayoutColdHotSelectableBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_cold_hot_selectable is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCUPTYPESELECTABLE: {
                    if ("layout/layout_cup_type_selectable_0".equals(tag)) {
                        return new LayoutCupTypeSelectableBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_cup_type_selectable is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERCONFIRMACCESSORYITEM: {
                    if ("layout/layout_order_confirm_accessory_item_0".equals(tag)) {
                        return new LayoutOrderConfirmAccessoryItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_confirm_accessory_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERCONFIRMCARTITEM: {
                    if ("layout/layout_order_confirm_cart_item_0".equals(tag)) {
                        return new LayoutOrderConfirmCartItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_confirm_cart_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERCONFIRMCOUPONITEM: {
                    if ("layout/layout_order_confirm_coupon_item_0".equals(tag)) {
                        return new LayoutOrderConfirmCouponItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_confirm_coupon_item is invalid. Received: " + tag);
                }
                // Each case constructs a different class, but the method returns only the common
                // ViewDataBinding type. Code that needs a particular binding has to cast the
                // result, and a cast to the BindingImpl of another layout fails with
                // ClassCastException.
                case  LAYOUT_LAYOUTORDERCONFIRMRPCLOGGEDOUTVIEW: {
                    if ("layout/layout_order_confirm_rpc_logged_out_view_0".equals(tag)) {
                        return new LayoutOrderConfirmRpcLoggedOutViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_confirm_rpc_logged_out_view is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERDETAILITEM: {
                    if ("layout/layout_order_detail_item_0".equals(tag)) {
                        return new LayoutOrderDetailItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_detail_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERDETAILSTORE: {
                    if ("layout/layout_order_detail_store_0".equals(tag)) {
                        return new LayoutOrderDetailStoreBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_detail_store is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERFOOTERCART: {
                    if ("layout/layout_order_footer_cart_0".equals(tag)) {
                        return new LayoutOrderFooterCartBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_footer_cart is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERHISTORYITEM: {
                    if ("layout/layout_order_history_item_0".equals(tag)) {
                        return new LayoutOrderHistoryItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_history_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERMENUITEM: {
                    if ("layout/layout_order_menu_item_0".equals(tag)) {
                        return new LayoutOrderMenuItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_menu_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERMENUSPAGER: {
                    if ("layout/layout_order_menus_pager_0".equals(tag)) {
                        return new LayoutOrderMenusPagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_menus_pager is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDEROPTIONITEM: {
                    if ("layout/layout_order_option_item_0".equals(tag)) {
                        return new LayoutOrderOptionItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_option_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDEROPTIONPOPUPITEM: {
                    if ("layout/layout_order_option_popup_item_0".equals(tag)) {
                        return new LayoutOrderOptionPopupItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_option_popup_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDERTYPESELECTABLE: {
                    if ("layout/layout_order_type_selectable_0".equals(tag)) {
                        return new LayoutOrderTypeSelectableBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_order_type_selectable is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTORDEREDCOUPONITEM: {
                    if ("layout/layout_ordered_coupon_item_0".equals(tag)) {
                        return new LayoutOrderedCouponItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_ordered_coupon_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRPCAVAILABLEPOINTSSECTION: {
                    if ("layout/layout_rpc_available_points_section_0".equals(tag)) {
                        return new LayoutRpcAvailablePointsSectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_rpc_available_points_section is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRPCDISCONNECTSECTION: {
                    if ("layout/layout_rpc_disconnect_section_0".equals(tag)) {
                        return new LayoutRpcDisconnectSectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_rpc_disconnect_section is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRPCLOGGEDINVIEW: {
                    if ("layout/layout_rpc_logged_in_view_0".equals(tag)) {
                        return new LayoutRpcLoggedInViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_rpc_logged_in_view is invalid. Received: " + tag);
                }
                // This case handles 136, although it sits between the cases for 82 and 83. A
                // switch matches by value, so where a case appears has no effect on which call
                // reaches it.
                case  LAYOUT_LAYOUTRPCLOGO: {
                    if ("layout/layout_rpc_logo_0".equals(tag)) {
                        return new LayoutRpcLogoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_rpc_logo is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTRPCLOGGEDOUTVIEW: {
                    if ("layout/layout_rpc_logged_out_view_0".equals(tag)) {
                        return new LayoutRpcLoggedOutViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_rpc_logged_out_view is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTSTOREITEM: {
                    if ("layout/layout_store_item_0".equals(tag)) {
                        return new LayoutStoreItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_store_item is invalid. Received: " + tag);
                }
                case  LAYOUT_MAINACTIVITY: {
                    if ("layout/main_activity_0".equals(tag)) {
                        return new MainActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_MAINCONTENT: {
                    if ("layout/main_content_0".equals(tag)) {
                        return new MainContentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_content is invalid. Received: " + tag);
                }
                // The tag literals are written out in full in each case rather than built from the
                // resource name at run time. Each comparison therefore costs one String.equals and
                // creates no new string.
                case  LAYOUT_MAINSETTINGS: {
                    if ("layout/main_settings_0".equals(tag)) {
                        return new MainSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_MENUACTIVITY: {
                    if ("layout/menu_activity_0".equals(tag)) {
                        return new MenuActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_MENUCATEGORYITEM: {
                    if ("layout/menu_category_item_0".equals(tag)) {
                        return new MenuCategoryItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_category_item is invalid. Received: " + tag);
                }
                case  LAYOUT_MENUDETAILACTIVITY: {
                    if ("layout/menu_detail_activity_0".equals(tag)) {
                        return new MenuDetailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_detail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_MENUDETAILPAGER: {
                    if ("layout/menu_detail_pager_0".equals(tag)) {
                        return new MenuDetailPagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_detail_pager is invalid. Received: " + tag);
                }
                case  LAYOUT_MENUITEM: {
                    if ("layout/menu_item_0".equals(tag)) {
                        return new MenuItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_item is invalid. Received: " + tag);
                }
                case  LAYOUT_MENUPRICEITEM: {
                    if ("layout/menu_price_item_0".equals(tag)) {
                        return new MenuPriceItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for menu_price_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NEWSACTIVITY: {
                    if ("layout/news_activity_0".equals(tag)) {
                        return new NewsActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for news_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_NOTICELISTITEM: {
                    if ("layout/notice_list_item_0".equals(tag)) {
                        return new NoticeListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for notice_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ONEMOREBACKDIALOG: {
                    if ("layout/one_more_back_dialog_0".equals(tag)) {
                        return new OneMoreBackDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for one_more_back_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERACTIVITY: {
                    if ("layout/order_activity_0".equals(tag)) {
                        return new OrderActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_activity is invalid. Received: " + tag);
                }
                // The message uses the plain resource name, order_add here, rather than the
                // constant or class name. It therefore tells which layout id was passed, not which
                // class would have been built.
                case  LAYOUT_ORDERADD: {
                    if ("layout/order_add_0".equals(tag)) {
                        return new OrderAddBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_add is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERCANCELACTIVITY: {
                    if ("layout/order_cancel_activity_0".equals(tag)) {
                        return new OrderCancelActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_cancel_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERCANCELDIALOG: {
                    if ("layout/order_cancel_dialog_0".equals(tag)) {
                        return new OrderCancelDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_cancel_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERCONFIRMACTIVITY: {
                    if ("layout/order_confirm_activity_0".equals(tag)) {
                        return new OrderConfirmActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_confirm_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERCONFIRMITEM: {
                    if ("layout/order_confirm_item_0".equals(tag)) {
                        return new OrderConfirmItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_confirm_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERDETAILACTIVITY: {
                    if ("layout/order_detail_activity_0".equals(tag)) {
                        return new OrderDetailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_detail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERFRAGMENT: {
                    if ("layout/order_fragment_0".equals(tag)) {
                        return new OrderFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERITEM: {
                    if ("layout/order_item_0".equals(tag)) {
                        return new OrderItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERMENUACTIVITY: {
                    if ("layout/order_menu_activity_0".equals(tag)) {
                        return new OrderMenuActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERMENUCATEGORYITEM: {
                    if ("layout/order_menu_category_item_0".equals(tag)) {
                        return new OrderMenuCategoryItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_category_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERMENUCHILDRENITEM: {
                    if ("layout/order_menu_children_item_0".equals(tag)) {
                        return new OrderMenuChildrenItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_children_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERMENUDETAILACTIVITY: {
                    if ("layout/order_menu_detail_activity_0".equals(tag)) {
                        return new OrderMenuDetailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_detail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERMENUGROUPITEM: {
                    if ("layout/order_menu_group_item_0".equals(tag)) {
                        return new OrderMenuGroupItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_group_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERMENUHEADER: {
                    if ("layout/order_menu_header_0".equals(tag)) {
                        return new OrderMenuHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_header is invalid. Received: " + tag);
                }
                // order_menu_item (112) and layout_order_menu_item (74) are distinct resources
                // with distinct tags. Passing R.layout.layout_order_menu_item with a view tagged
                // "layout/order_menu_item_0" selects the case for 74, whose literal differs, so it
                // throws there and never reaches this case.
                case  LAYOUT_ORDERMENUITEM: {
                    if ("layout/order_menu_item_0".equals(tag)) {
                        return new OrderMenuItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_menu_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ORDERSUBITEM: {
                    if ("layout/order_sub_item_0".equals(tag)) {
                        return new OrderSubItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for order_sub_item is invalid. Received: " + tag);
                }
                case  LAYOUT_PAGERMENUS: {
                    if ("layout/pager_menus_0".equals(tag)) {
                        return new PagerMenusBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for pager_menus is invalid. Received: " + tag);
                }
                case  LAYOUT_POINTHISTORYACTIVITY: {
                    if ("layout/point_history_activity_0".equals(tag)) {
                        return new PointHistoryActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for point_history_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_POINTHISTORYITEM: {
                    if ("layout/point_history_item_0".equals(tag)) {
                        return new PointHistoryItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for point_history_item is invalid. Received: " + tag);
                }
                case  LAYOUT_PROFILEFRAGMENT: {
                    if ("layout/profile_fragment_0".equals(tag)) {
                        return new ProfileFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for profile_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_QRCODEDIALOG: {
                    if ("layout/qr_code_dialog_0".equals(tag)) {
                        return new QrCodeDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for qr_code_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_RAKUTENCARDSCREENDIALOG: {
                    if ("layout/rakuten_card_screen_dialog_0".equals(tag)) {
                        return new RakutenCardScreenDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rakuten_card_screen_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_RAKUTENERRORDIALOG: {
                    if ("layout/rakuten_error_dialog_0".equals(tag)) {
                        return new RakutenErrorDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rakuten_error_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_RAKUTENLINKAGEERRORDIALOG: {
                    if ("layout/rakuten_linkage_error_dialog_0".equals(tag)) {
                        return new RakutenLinkageErrorDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rakuten_linkage_error_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_RAKUTENPOINTCONNECTACTIVITY: {
                    if ("layout/rakuten_point_connect_activity_0".equals(tag)) {
                        return new RakutenPointConnectActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rakuten_point_connect_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_RAKUTENPOINTTERMSUPDATEDIALOG: {
                    if ("layout/rakuten_point_terms_update_dialog_0".equals(tag)) {
                        return new RakutenPointTermsUpdateDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rakuten_point_terms_update_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_RAKUTENTOSACTIVITY: {
                    if ("layout/rakuten_tos_activity_0".equals(tag)) {
                        return new RakutenTosActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rakuten_tos_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_REGISTERACTIVITY: {
                    if ("layout/register_activity_0".equals(tag)) {
                        return new RegisterActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for register_activity is invalid. Received: " + tag);
                }
                // roulette_activity, roulette_dialog and roulette_item (126 to 128) each build
                // their own binding class. No case shares code with another, so a change to how
                // one layout is checked or bound stays inside its own case.
                case  LAYOUT_ROULETTEACTIVITY: {
                    if ("layout/roulette_activity_0".equals(tag)) {
                        return new RouletteActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for roulette_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ROULETTEDIALOG: {
                    if ("layout/roulette_dialog_0".equals(tag)) {
                        return new RouletteDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for roulette_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_ROULETTEITEM: {
                    if ("layout/roulette_item_0".equals(tag)) {
                        return new RouletteItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for roulette_item is invalid. Received: " + tag);
                }
                case  LAYOUT_SENDMAILACTIVITY: {
                    if ("layout/send_mail_activity_0".equals(tag)) {
                        return new SendMailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for send_mail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_STOREDETAILACTIVITY: {
                    if ("layout/store_detail_activity_0".equals(tag)) {
                        return new StoreDetailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for store_detail_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_STORESCONDITIONACTIVITY: {
                    if ("layout/stores_condition_activity_0".equals(tag)) {
                        return new StoresConditionActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for stores_condition_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_STORESSEARCHFRAGMENT: {
                    if ("layout/stores_search_fragment_0".equals(tag)) {
                        return new StoresSearchFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for stores_search_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_TERMSAGREEMENTERRORDIALOG: {
                    if ("layout/terms_agreement_error_dialog_0".equals(tag)) {
                        return new TermsAgreementErrorDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for terms_agreement_error_dialog is invalid. Received: " + tag);
                }
                // top_coupons_item (134) and coupon_item (44) share a word but nothing else.
                // "layout/coupon_item_0" sent with R.layout.top_coupons_item throws in this case.
                case  LAYOUT_TOPCOUPONSITEM: {
                    if ("layout/top_coupons_item_0".equals(tag)) {
                        return new TopCouponsItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for top_coupons_item is invalid. Received: " + tag);
                }
                // Last case. With the 135 before it, every value the lookup can return has a case,
                // so a positive number never leaves the switch without returning or throwing.
                case  LAYOUT_WEBACTIVITY: {
                    if ("layout/web_activity_0".equals(tag)) {
                        return new WebActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for web_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the lookup gave 0, that is, for a resource id outside this class's 136
        // layouts. The view is not inspected on that path, so even a tagless view gets null here
        // rather than an exception.
        return null;
    }

    /**
     * Overload for a binding that spans several root views. For a known layout, it only checks
     * that the first view has a tag, and every path then ends in null, so this overload builds no
     * BindingImpl for any of the 136 layouts.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null array and an empty one both return null before the table is read, so neither can
        // raise the missing-tag exception.
        if(views == null || views.length == 0) {
            return null;
        }
        // Uses the same id translation as the single-view getDataBinder; 0 again means the layout is unknown here.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only views[0] is examined, and later elements are never read. A null first element with
        // a known layout raises NullPointerException at getTag.
        if(localizedLayoutId > 0) {
            // The tag is read here but never compared with any literal; only its presence is
            // tested.
            final Object tag = views[0].getTag();
            if(tag == null) {
                // Uses the same exception type and message as the single-view overload, so both
                // report a tagless root identically.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Returned both for unknown layouts and for known ones whose first view passed the tag
        // check.
        return null;
    }

    /**
     * Maps a tag string back to its R.layout id, or 0 for null or any tag not in LayoutIdMap.
     * Example: "layout/cart_item_0" gives R.layout.cart_item, while "layout/cart_item_1" and
     * "cart_item" both give 0. The result is the same kind of number getDataBinder takes, so it
     * can be passed straight on as layoutId.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returning before touching LayoutIdMap means a null tag does not force that nested class,
        // and its 136-entry table, to be initialised.
        if (tag == null) {
            return 0;
        }
        // HashMap.get matches keys with equals, so the tag must agree character for character. The
        // value comes back boxed, or null when there is no mapping.
        Integer tmpVal = LayoutIdMap.tagToLayoutId.get(tag);
        // The null test has to come before unboxing, because unboxing a null Integer throws
        // NullPointerException. Here 0 stands for an unknown tag, the same convention
        // INTERNAL_LAYOUT_ID_LOOKUP uses.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Gives the variable name of a BR id, or null for an id no binding uses.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an absent key, so ids below 0, ids above 40, and 28,
        // which is never put, all give null. Names are not unique: 8 and 9 both give "position",
        // and 37 and 38 both give "viewModel", so a returned name cannot be traced back to one id.
        return InnerBrLookup.sKeys.get(localId);
    }

    /** The names of the BR ids, built on the first call to convertBrIdToString. */
    private static class InnerBrLookup {
        /**
         * Capacity 40 equals the number of entries put below: keys 0 to 40 make 41, less the
         * absent 28. SparseArray keeps its keys sorted, so get is a binary search and does not
         * depend on the order of the puts.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(40);
        static {
            // One name per number: where several variables share a number, one of them stands for it.
            sKeys.put(0, "_all");
            // "activity" also appears under 24. The table runs only from number to name, so a
            // repeated name causes no collision, but a search by name turns up two ids.
            sKeys.put(1, "activity");
            sKeys.put(2, "menuItemModel");
            sKeys.put(3, "title");
            // "enabled" recurs under 14, just as "selected" appears under both 12 and 20. Each key
            // still gets its own entry, because only SparseArray keys must be distinct, not
            // values.
            sKeys.put(4, "enabled");
            sKeys.put(5, "card");
            sKeys.put(6, "cartItem");
            sKeys.put(7, "category");
            sKeys.put(8, "position");
            // Same name as key 8. A put with a key already present would overwrite the earlier
            // name; that does not happen here, because each key from 0 to 40 is put at most once.
            sKeys.put(9, "position");
            sKeys.put(10, "item");
            sKeys.put(11, "club");
            sKeys.put(12, "selected");
            sKeys.put(13, "cardHandler");
            sKeys.put(14, "enabled");
            sKeys.put(15, "loadingState");
            sKeys.put(16, "sectionVisible");
            // "flag" recurs under 33, so convertBrIdToString(17) and convertBrIdToString(33)
            // return equal strings.
            sKeys.put(17, "flag");
            sKeys.put(18, "validator");
            sKeys.put(19, "filter");
            sKeys.put(20, "selected");
            sKeys.put(21, "visibleFlag");
            sKeys.put(22, "hasStoredData");
            sKeys.put(23, "loginViewModel");
            sKeys.put(24, "activity");
            sKeys.put(25, "loading");
            sKeys.put(26, "menu");
            sKeys.put(27, "order");
            // The keys jump from 27 to 29 here, so convertBrIdToString(28) returns null while its
            // neighbours return "order" and "orderViewModel".
            sKeys.put(29, "orderViewModel");
            sKeys.put(30, "count");
            sKeys.put(31, "value");
            sKeys.put(32, "rakutenItem");
            sKeys.put(33, "flag");
            // "title" here repeats key 3. It is one of seven names that appear under two ids each:
            // activity, enabled, position, selected, flag, title and viewModel.
            sKeys.put(34, "title");
            sKeys.put(35, "selectedIndex");
            sKeys.put(36, "limit");
            sKeys.put(37, "viewModel");
            // Keys 37 and 38 both carry "viewModel", so a caller comparing the returned string
            // cannot tell which of the two ids it started from.
            sKeys.put(38, "viewModel");
            sKeys.put(39, "cart");
            // 40 is the highest key, so any id above it returns null.
            sKeys.put(40, "label");
        }
    }

    /**
     * The reverse table lives in a nested class so that, under Java class initialisation rules, it
     * is built only on the first call to getLayoutId and not when the outer class loads.
     */
    private static class LayoutIdMap {
        /**
         * The capacity of 136 matches the number of entries put below. Each key must be the same
         * string that getDataBinder compares for that layout; if the two drift apart, getLayoutId
         * and getDataBinder disagree about which tag belongs to which layout.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(136);
        static {
            // Keys follow the "layout/<resource name>_0" form, each mapped to the resource id, not
            // to the internal number used by getDataBinder.
            tagToLayoutId.put("layout/activity_custom_scan_0", R.layout.activity_custom_scan);
            // Round trip: getLayoutId("layout/activity_maintenance_0") returns
            // R.layout.activity_maintenance, which INTERNAL_LAYOUT_ID_LOOKUP turns into 2. The
            // case for 2 expects exactly this string, so a view carrying this tag passes
            // getDataBinder for that id.
            tagToLayoutId.put("layout/activity_maintenance_0", R.layout.activity_maintenance);
            // HashMap rounds the requested 136 up to a table of 256 buckets and, at the default
            // load factor of 0.75, resizes only past 192 entries, so these 136 puts never trigger
            // a resize.
            tagToLayoutId.put("layout/activity_order_history_0", R.layout.activity_order_history);
            tagToLayoutId.put("layout/activity_order_menu_option_0", R.layout.activity_order_menu_option);
            tagToLayoutId.put("layout/activity_store_select_0", R.layout.activity_store_select);
            tagToLayoutId.put("layout/agreement_fragment_0", R.layout.agreement_fragment);
            tagToLayoutId.put("layout/banner_header_item_0", R.layout.banner_header_item);
            tagToLayoutId.put("layout/beans_club_activity_0", R.layout.beans_club_activity);
            tagToLayoutId.put("layout/beans_guide_dialog_0", R.layout.beans_guide_dialog);
            tagToLayoutId.put("layout/beans_guide_view_pager_0", R.layout.beans_guide_view_pager);
            tagToLayoutId.put("layout/beans_item_0", R.layout.beans_item);
            // Keys are case-sensitive: "layout/beans_point_0" maps to R.layout.beans_point, but
            // "Layout/beans_point_0" or "layout/BEANS_POINT_0" is not a key, and getLayoutId
            // returns 0 for them.
            tagToLayoutId.put("layout/beans_point_0", R.layout.beans_point);
            tagToLayoutId.put("layout/beans_point_header_0", R.layout.beans_point_header);
            tagToLayoutId.put("layout/beans_reach_dialog_0", R.layout.beans_reach_dialog);
            tagToLayoutId.put("layout/benefit_activity_0", R.layout.benefit_activity);
            tagToLayoutId.put("layout/benefit_confirm_activity_0", R.layout.benefit_confirm_activity);
            tagToLayoutId.put("layout/benefit_detail_activity_0", R.layout.benefit_detail_activity);
            tagToLayoutId.put("layout/benefit_item_0", R.layout.benefit_item);
            tagToLayoutId.put("layout/card_auto_charge_activity_0", R.layout.card_auto_charge_activity);
            tagToLayoutId.put("layout/card_auto_charge_setting_activity_0", R.layout.card_auto_charge_setting_activity);
            tagToLayoutId.put("layout/card_charge_bottom_sheet_0", R.layout.card_charge_bottom_sheet);
            // HashMap would accept a null key, but none is put here, and getLayoutId returns 0 for
            // null before consulting the map, so a null lookup never reaches this table.
            tagToLayoutId.put("layout/card_fragment_0", R.layout.card_fragment);
            tagToLayoutId.put("layout/card_guide_dialog_0", R.layout.card_guide_dialog);
            tagToLayoutId.put("layout/card_history_activity_0", R.layout.card_history_activity);
            tagToLayoutId.put("layout/card_history_header_0", R.layout.card_history_header);
            tagToLayoutId.put("layout/card_history_item_0", R.layout.card_history_item);
            tagToLayoutId.put("layout/card_issue_activity_0", R.layout.card_issue_activity);
            tagToLayoutId.put("layout/card_list_activity_0", R.layout.card_list_activity);
            tagToLayoutId.put("layout/card_list_item_0", R.layout.card_list_item);
            tagToLayoutId.put("layout/card_main_activity_0", R.layout.card_main_activity);
            tagToLayoutId.put("layout/card_main_item_0", R.layout.card_main_item);
            // "layout/card_no_pin_0" and the key on the next line are separate entries because
            // HashMap compares whole keys. A second put with an existing key would replace its
            // value and leave the first layout unreachable by tag.
            tagToLayoutId.put("layout/card_no_pin_0", R.layout.card_no_pin);
            tagToLayoutId.put("layout/card_no_pin_item_0", R.layout.card_no_pin_item);
            tagToLayoutId.put("layout/card_pin_input_dialog_0", R.layout.card_pin_input_dialog);
            tagToLayoutId.put("layout/card_register_activity_0", R.layout.card_register_activity);
            tagToLayoutId.put("layout/card_setting_activity_0", R.layout.card_setting_activity);
            tagToLayoutId.put("layout/cart_activity_0", R.layout.cart_activity);
            tagToLayoutId.put("layout/cart_bottom_sheet_0", R.layout.cart_bottom_sheet);
            tagToLayoutId.put("layout/cart_item_0", R.layout.cart_item);
            tagToLayoutId.put("layout/cart_save_dialog_0", R.layout.cart_save_dialog);
            tagToLayoutId.put("layout/condition_select_item_0", R.layout.condition_select_item);
            tagToLayoutId.put("layout/condition_text_item_0", R.layout.condition_text_item);
            tagToLayoutId.put("layout/coupon_detail_activity_0", R.layout.coupon_detail_activity);
            tagToLayoutId.put("layout/coupon_item_0", R.layout.coupon_item);
            tagToLayoutId.put("layout/coupons_fragment_0", R.layout.coupons_fragment);
            tagToLayoutId.put("layout/custom_scan_fragment_0", R.layout.custom_scan_fragment);
            tagToLayoutId.put("layout/dialog_available_store_0", R.layout.dialog_available_store);
            tagToLayoutId.put("layout/dialog_notice_0", R.layout.dialog_notice);
            tagToLayoutId.put("layout/dialog_order_card_0", R.layout.dialog_order_card);
            tagToLayoutId.put("layout/dialog_order_confirm_0", R.layout.dialog_order_confirm);
            tagToLayoutId.put("layout/dialog_order_push_permission_0", R.layout.dialog_order_push_permission);
            tagToLayoutId.put("layout/dialog_rpc_disconnect_0", R.layout.dialog_rpc_disconnect);
            tagToLayoutId.put("layout/feed_item_0", R.layout.feed_item);
            tagToLayoutId.put("layout/find_password_activity_0", R.layout.find_password_activity);
            tagToLayoutId.put("layout/floating_ad_dialog_0", R.layout.floating_ad_dialog);
            tagToLayoutId.put("layout/fragment_order_home_0", R.layout.fragment_order_home);
            tagToLayoutId.put("layout/fragment_order_login_0", R.layout.fragment_order_login);
            tagToLayoutId.put("layout/gender_select_item_0", R.layout.gender_select_item);
            tagToLayoutId.put("layout/guide_page_activty_0", R.layout.guide_page_activty);
            tagToLayoutId.put("layout/help_activity_0", R.layout.help_activity);
            tagToLayoutId.put("layout/home_fragment_0", R.layout.home_fragment);
            // The "layout/" folder prefix and the "layout_" start of the resource name are
            // separate parts of the key, giving strings such as
            // "layout/layout_charge_method_item_0" on the next line. Dropping either part yields a
            // string that getLayoutId answers with 0.
            tagToLayoutId.put("layout/layout_card_rakuten_point_card_view_0", R.layout.layout_card_rakuten_point_card_view);
            tagToLayoutId.put("layout/layout_charge_method_item_0", R.layout.layout_charge_method_item);
            tagToLayoutId.put("layout/layout_cold_hot_selectable_0", R.layout.layout_cold_hot_selectable);
            tagToLayoutId.put("layout/layout_cup_type_selectable_0", R.layout.layout_cup_type_selectable);
            tagToLayoutId.put("layout/layout_order_confirm_accessory_item_0", R.layout.layout_order_confirm_accessory_item);
            tagToLayoutId.put("layout/layout_order_confirm_cart_item_0", R.layout.layout_order_confirm_cart_item);
            tagToLayoutId.put("layout/layout_order_confirm_coupon_item_0", R.layout.layout_order_confirm_coupon_item);
            tagToLayoutId.put("layout/layout_order_confirm_rpc_logged_out_view_0", R.layout.layout_order_confirm_rpc_logged_out_view);
            tagToLayoutId.put("layout/layout_order_detail_item_0", R.layout.layout_order_detail_item);
            tagToLayoutId.put("layout/layout_order_detail_store_0", R.layout.layout_order_detail_store);
            tagToLayoutId.put("layout/layout_order_footer_cart_0", R.layout.layout_order_footer_cart);
            tagToLayoutId.put("layout/layout_order_history_item_0", R.layout.layout_order_history_item);
            tagToLayoutId.put("layout/layout_order_menu_item_0", R.layout.layout_order_menu_item);
            tagToLayoutId.put("layout/layout_order_menus_pager_0", R.layout.layout_order_menus_pager);
            tagToLayoutId.put("layout/layout_order_option_item_0", R.layout.layout_order_option_item);
            tagToLayoutId.put("layout/layout_order_option_popup_item_0", R.layout.layout_order_option_popup_item);
            tagToLayoutId.put("layout/layout_order_type_selectable_0", R.layout.layout_order_type_selectable);
            tagToLayoutId.put("layout/layout_ordered_coupon_item_0", R.layout.layout_ordered_coupon_item);
            tagToLayoutId.put("layout/layout_rpc_available_points_section_0", R.layout.layout_rpc_available_points_section);
            tagToLayoutId.put("layout/layout_rpc_disconnect_section_0", R.layout.layout_rpc_disconnect_section);
            tagToLayoutId.put("layout/layout_rpc_logged_in_view_0", R.layout.layout_rpc_logged_in_view);
            tagToLayoutId.put("layout/layout_rpc_logged_out_view_0", R.layout.layout_rpc_logged_out_view);
            // This key maps to R.layout.layout_rpc_logo, whose internal number is 136. Because
            // getLayoutId returns the resource id, the out-of-sequence internal value never shows
            // through this table.
            tagToLayoutId.put("layout/layout_rpc_logo_0", R.layout.layout_rpc_logo);
            tagToLayoutId.put("layout/layout_store_item_0", R.layout.layout_store_item);
            tagToLayoutId.put("layout/main_activity_0", R.layout.main_activity);
            tagToLayoutId.put("layout/main_content_0", R.layout.main_content);
            tagToLayoutId.put("layout/main_settings_0", R.layout.main_settings);
            tagToLayoutId.put("layout/menu_activity_0", R.layout.menu_activity);
            tagToLayoutId.put("layout/menu_category_item_0", R.layout.menu_category_item);
            tagToLayoutId.put("layout/menu_detail_activity_0", R.layout.menu_detail_activity);
            tagToLayoutId.put("layout/menu_detail_pager_0", R.layout.menu_detail_pager);
            tagToLayoutId.put("layout/menu_item_0", R.layout.menu_item);
            tagToLayoutId.put("layout/menu_price_item_0", R.layout.menu_price_item);
            tagToLayoutId.put("layout/news_activity_0", R.layout.news_activity);
            tagToLayoutId.put("layout/notice_list_item_0", R.layout.notice_list_item);
            tagToLayoutId.put("layout/one_more_back_dialog_0", R.layout.one_more_back_dialog);
            // Values are autoboxed from the int R.layout fields when put, and getLayoutId unboxes
            // them again, so the Integer wrapper never leaves this class.
            tagToLayoutId.put("layout/order_activity_0", R.layout.order_activity);
            tagToLayoutId.put("layout/order_add_0", R.layout.order_add);
            tagToLayoutId.put("layout/order_cancel_activity_0", R.layout.order_cancel_activity);
            tagToLayoutId.put("layout/order_cancel_dialog_0", R.layout.order_cancel_dialog);
            tagToLayoutId.put("layout/order_confirm_activity_0", R.layout.order_confirm_activity);
            tagToLayoutId.put("layout/order_confirm_item_0", R.layout.order_confirm_item);
            tagToLayoutId.put("layout/order_detail_activity_0", R.layout.order_detail_activity);
            tagToLayoutId.put("layout/order_fragment_0", R.layout.order_fragment);
            tagToLayoutId.put("layout/order_item_0", R.layout.order_item);
            tagToLayoutId.put("layout/order_menu_activity_0", R.layout.order_menu_activity);
            tagToLayoutId.put("layout/order_menu_category_item_0", R.layout.order_menu_category_item);
            tagToLayoutId.put("layout/order_menu_children_item_0", R.layout.order_menu_children_item);
            tagToLayoutId.put("layout/order_menu_detail_activity_0", R.layout.order_menu_detail_activity);
            tagToLayoutId.put("layout/order_menu_group_item_0", R.layout.order_menu_group_item);
            // The map is filled only in this static block, and the shown code never writes to it
            // afterwards. Like the lookup table, it is therefore only read once initialisation has
            // finished building it.
            tagToLayoutId.put("layout/order_menu_header_0", R.layout.order_menu_header);
            tagToLayoutId.put("layout/order_menu_item_0", R.layout.order_menu_item);
            tagToLayoutId.put("layout/order_sub_item_0", R.layout.order_sub_item);
            tagToLayoutId.put("layout/pager_menus_0", R.layout.pager_menus);
            tagToLayoutId.put("layout/point_history_activity_0", R.layout.point_history_activity);
            tagToLayoutId.put("layout/point_history_item_0", R.layout.point_history_item);
            tagToLayoutId.put("layout/profile_fragment_0", R.layout.profile_fragment);
            tagToLayoutId.put("layout/qr_code_dialog_0", R.layout.qr_code_dialog);
            tagToLayoutId.put("layout/rakuten_card_screen_dialog_0", R.layout.rakuten_card_screen_dialog);
            tagToLayoutId.put("layout/rakuten_error_dialog_0", R.layout.rakuten_error_dialog);
            tagToLayoutId.put("layout/rakuten_linkage_error_dialog_0", R.layout.rakuten_linkage_error_dialog);
            tagToLayoutId.put("layout/rakuten_point_connect_activity_0", R.layout.rakuten_point_connect_activity);
            tagToLayoutId.put("layout/rakuten_point_terms_update_dialog_0", R.layout.rakuten_point_terms_update_dialog);
            tagToLayoutId.put("layout/rakuten_tos_activity_0", R.layout.rakuten_tos_activity);
            tagToLayoutId.put("layout/register_activity_0", R.layout.register_activity);
            tagToLayoutId.put("layout/roulette_activity_0", R.layout.roulette_activity);
            tagToLayoutId.put("layout/roulette_dialog_0", R.layout.roulette_dialog);
            tagToLayoutId.put("layout/roulette_item_0", R.layout.roulette_item);
            tagToLayoutId.put("layout/send_mail_activity_0", R.layout.send_mail_activity);
            tagToLayoutId.put("layout/store_detail_activity_0", R.layout.store_detail_activity);
            tagToLayoutId.put("layout/stores_condition_activity_0", R.layout.stores_condition_activity);
            tagToLayoutId.put("layout/stores_search_fragment_0", R.layout.stores_search_fragment);
            tagToLayoutId.put("layout/terms_agreement_error_dialog_0", R.layout.terms_agreement_error_dialog);
            tagToLayoutId.put("layout/top_coupons_item_0", R.layout.top_coupons_item);
            // Last of the 136 puts, matching INTERNAL_LAYOUT_ID_LOOKUP entry for entry. If a tag
            // listed here had a resource id missing from that table, getLayoutId would return an
            // id that getDataBinder then answers with null.
            tagToLayoutId.put("layout/web_activity_0", R.layout.web_activity);
        }
    }
}
