package jp.co.valvilio.pointpartner.partnersdk.api.points;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public class PointInfoKeyCollector implements FlowCollector {
  public final PointsViewModel viewModel;

  public PointInfoKeyCollector(PointsViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

  @Override
  public Object emit(Object result, Continuation continuation) {
    // nothing to load without an access token
    String accessToken = (String) result;
    // A null access token skips the lookup and keeps the current response.
    if (  accessToken == null ) {
      return Unit.INSTANCE;
    }

    Object object =  viewModel.pointRepository.getPointInfo(accessToken).collect(
            new PointInfoResultCollector(viewModel),
            continuation);

    // Returning the suspended marker lets the coroutine resume once collection of the inner flow
    // finishes.
    if (object == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return object;
    }

    return Unit.INSTANCE;
  }
}
