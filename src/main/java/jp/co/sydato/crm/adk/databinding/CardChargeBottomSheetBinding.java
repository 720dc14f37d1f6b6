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
  public final TextView chargeAmountText;

  public final TextView balanceText;

  public final CheckBox saveCheckBox;

  public final View divider;

  public final RecyclerView historyList;

  public final TextView label1Text;

  public final TextView label2Text;

  public final TextView label3Text;

  public final TextView label4Text;

  public final TextView label5Text;

  public final TextView label6Text;

  public final TextView label7Text;

  public final TextView label8Text;

  public final TextView label9Text;

  public final TextView label10Text;

  public final TextView label11Text;

  /**
   * The types look swapped by name: cardChargeModel is the bottom sheet and cardChargeHandler is
   * the view model; callers must pass the types as declared.
   */
  protected CardChargeBottomSheet cardChargeModel;

  protected CardAutoChargeViewModel cardChargeHandler;

  protected CardChargeBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView chargeAmountText, TextView balanceText, CheckBox saveCheckBox, View divider,
      RecyclerView historyList, TextView label1Text, TextView label2Text, TextView label3Text,
      TextView label4Text, TextView label5Text, TextView label6Text, TextView label7Text,
      TextView label8Text, TextView label9Text, TextView label10Text, TextView label11Text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chargeAmountText = chargeAmountText;
    this.balanceText = balanceText;
    this.saveCheckBox = saveCheckBox;
    this.divider = divider;
    this.historyList = historyList;
    this.label1Text = label1Text;
    this.label2Text = label2Text;
    this.label3Text = label3Text;
    this.label4Text = label4Text;
    this.label5Text = label5Text;
    this.label6Text = label6Text;
    this.label7Text = label7Text;
    this.label8Text = label8Text;
    this.label9Text = label9Text;
    this.label10Text = label10Text;
    this.label11Text = label11Text;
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
