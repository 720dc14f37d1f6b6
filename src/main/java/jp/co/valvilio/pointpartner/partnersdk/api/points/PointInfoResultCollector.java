/*
 * Flow collector that passes each emitted PointInfoResponse to the view model's live data with
 * postValue, which may be called off the main thread.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public class PointInfoResultCollector implements FlowCollector {

  public final PointsViewModel viewModel;

  public PointInfoResultCollector(PointsViewModel viewModel) {
    super();
    this.viewModel = viewModel;
  }

  @Override
  public Object emit(Object pointInfoResponseObj, Continuation continuation) {
    viewModel._pointInfoResponse.postValue((PointInfoResponse)pointInfoResponseObj);

    return Unit.INSTANCE;
  }
}
