/*
 * Holds the int ids that bindings use for their variables. A binding's setVariable compares the
 * given id with its own literals and calls the matching setter, as the order history binding does
 * for 1 (activity) and 37 (viewModel); it returns false for any other id. The bindings compare
 * against literals, not these fields, so changing a value here changes nothing they accept. A
 * caller passing the changed constant would then match a different setter or none.
 */
package jp.co.sydato.crm.adk;

/**
 * The data-binding variable ids. The bindings pass these numbers as literals to setVariable;
 * several names share a number (each binding reads only its own names), and a name that
 * bindings use under more than one number is listed at the number most of them use.
 */
public class BR {
  /**
   * Zero is the id listeners use for a change to any property, and the order history binding reads
   * fieldId 0 the same way.
   */
  public static final int _all = 0;

  /**
   * The custom scan and order history bindings both accept exactly 1 as their activity variable
   * and notify property 1 when it is set.
   */
  public static final int activity = 1;
  public static final int bean = 37;
  public static final int beans = 10;
  public static final int benefitViewModel = 37;
  public static final int card = 10;
  public static final int cardHandler = 13;
  public static final int cardPresenter = 37;
  public static final int cart = 10;
  public static final int cartItem = 6;
  public static final int cartItemViewModel = 37;
  public static final int cartViewModel = 6;
  public static final int category = 7;
  public static final int club = 11;
  public static final int clubDetail = 37;
  public static final int clubItem = 11;
  public static final int condition = 10;
  public static final int count = 30;
  public static final int coupon = 10;
  public static final int couponsListViewModel = 37;
  public static final int couponsViewModel = 13;
  public static final int enabled = 4;
  public static final int feed = 10;
  public static final int filter = 19;
  public static final int flag = 17;
  public static final int gender = 10;
  public static final int guideHandler = 13;
  public static final int guidePage = 37;
  public static final int handler = 13;
  public static final int hasStoredData = 22;
  public static final int historyItem = 10;
  /**
   * Ten is shared by more names than any other number, mostly single items and models such as
   * card, cart, coupon, order and store.
   */
  public static final int item = 10;
  public static final int label = 40;
  public static final int limit = 36;
  public static final int loading = 25;
  public static final int loadingState = 15;
  public static final int loginViewModel = 23;
  public static final int mainViewModel = 37;
  public static final int mapViewModel = 37;
  public static final int menu = 10;
  public static final int menuGroupType = 10;
  public static final int menuItemModel = 2;
  public static final int menuVm = 37;
  public static final int option = 10;
  public static final int order = 10;
  public static final int orderItem = 37;
  public static final int orderMenuItem = 10;
  public static final int orderViewModel = 29;
  public static final int pinInputActions = 37;
  public static final int pinInputViewModel = 11;
  public static final int position = 8;
  public static final int presenter = 37;
  public static final int prize = 10;
  public static final int qrViewModel = 37;
  public static final int rakutenItem = 32;
  public static final int rakutenViewModel = 11;
  public static final int rakutenVm = 32;
  public static final int searchCondition = 10;
  public static final int sectionVisible = 16;
  public static final int selected = 12;
  public static final int selectedIndex = 35;
  public static final int selectedPosition = 36;
  public static final int settingsViewModel = 11;
  public static final int store = 10;
  public static final int storeSearchViewModel = 13;
  public static final int title = 3;
  public static final int validator = 18;
  public static final int value = 31;
  /**
   * The order history binding accepts 37 for its view model and notifies property 37 from
   * setViewModel; every other name at 37 shares that id.
   */
  public static final int viewModel = 37;
  public static final int visibleFlag = 21;
}
