package jp.co.valvilio.pointpartner.partnersdk.api.points;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public class PointInfoKeyCollector implements FlowCollector {
  public final PointsViewModel repository;

  public PointInfoKeyCollector(PointsViewModel repo) {
        super();
        repository = repo;
    }

  @Override
  public Object emit(Object result, Continuation continuation) {
    // nothing to load without a key
    String key = (String) result;
    // A null key skips the lookup and keeps the current response.
    if (  key == null ) {
      return Unit.INSTANCE;
    }

    Object object =  repository.pointRepository.getPointInfo(key).collect(
            new PointInfoResultCollector(repository),
            continuation);

    // Returning the suspended marker lets the coroutine resume once collection of the inner flow
    // finishes.
    if (object == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return object;
    }

    return Unit.INSTANCE;
  }
}
