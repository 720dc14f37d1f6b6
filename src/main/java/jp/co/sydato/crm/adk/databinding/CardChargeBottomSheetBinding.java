/*
 * Declares the abstract base of the charge sheet's view binding: final references to its views
 * plus two nullable variables, a CardChargeBottomSheet and a CardAutoChargeViewModel. The subclass
 * maps the inflated layout into view objects and passes them to the constructor, which forwards
 * the binding component, root and observable-slot count to ViewDataBinding and stores each view
 * once. The setters are abstract so the subclass can mark its own dirty bits and schedule a
 * rebind, while the getters return the last value set, which is null before any set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.card.charge.CardAutoChargeViewModel;
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet;

/**
 * Base binding for the charge bottom sheet: amount and balance texts, a save checkbox, a history
 * list and eleven numbered label texts.
 */
public abstract class CardChargeBottomSheetBinding extends ViewDataBinding {
  /**
   * Tapping it runs the model's action that opens auto-charge settings, attached whenever the
   * model is rebound.
   */
  public final TextView autoChargeBtn;

  /**
   * Besides its click action, its enabled state is recomputed from the amount, the checkbox and
   * the payment method on rebind.
   */
  public final TextView balanceText;

  public final CheckBox saveCheckBox;

  public final View divider;

  public final RecyclerView historyList;

  public final TextView tv1000;

  public final TextView tv10000;

  public final TextView tv2000;

  public final TextView tv3000;

  public final TextView tv5000;

  public final TextView tvAgreement;

  public final TextView tvAgreementSuffix;

  /**
   * Receives the formatted balance of the handler's selected card.
   */
  public final TextView label8Text;

  public final TextView tvSubtitleAmount;

  public final TextView tvSubtitleMethod;

  public final TextView tvTitle;

  /**
   * The types look swapped by name: cardChargeModel is the bottom sheet and cardChargeHandler is
   * the view model; callers must pass the types as declared.
   */
  protected CardChargeBottomSheet cardChargeModel;

  protected CardAutoChargeViewModel cardChargeHandler;

  /**
   * Argument order must match the subclass's casts of its objs array; a mismatch would put a view
   * in the wrong field or fail a cast.
   */
  protected CardChargeBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView autoChargeBtn, TextView balanceText, CheckBox saveCheckBox, View divider,
      RecyclerView historyList, TextView tv1000, TextView tv10000, TextView tv2000,
      TextView tv3000, TextView tv5000, TextView tvAgreement, TextView tvAgreementSuffix,
      TextView label8Text, TextView tvSubtitleAmount, TextView tvSubtitleMethod, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoChargeBtn = autoChargeBtn;
    this.balanceText = balanceText;
    this.saveCheckBox = saveCheckBox;
    this.divider = divider;
    this.historyList = historyList;
    this.tv1000 = tv1000;
    this.tv10000 = tv10000;
    this.tv2000 = tv2000;
    this.tv3000 = tv3000;
    this.tv5000 = tv5000;
    this.tvAgreement = tvAgreement;
    this.tvAgreementSuffix = tvAgreementSuffix;
    this.label8Text = label8Text;
    this.tvSubtitleAmount = tvSubtitleAmount;
    this.tvSubtitleMethod = tvSubtitleMethod;
    this.tvTitle = tvTitle;
  }

  public abstract void setCardChargeModel(CardChargeBottomSheet cardChargeModel);

  public abstract void setCardChargeHandler(CardAutoChargeViewModel cardChargeHandler);

    @androidx.annotation.Nullable
    public CardChargeBottomSheet getCardChargeModel() {
        return cardChargeModel;
    }

    @androidx.annotation.Nullable
    public CardAutoChargeViewModel getCardChargeHandler() {
        return cardChargeHandler;
    }
}
