package jp.co.valvilio.pointpartner.partnersdk.api.points;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public class PointInfoResultCollector implements FlowCollector {

  public final PointsViewModel repository;

  public PointInfoResultCollector(PointsViewModel repo) {
    super();
    repository = repo;
  }

  @Override
  public Object emit(Object pointInfoResponseObj, Continuation continuation) {
    // The cast throws if the flow emits anything other than a PointInfoResponse.
    repository._pointInfoResponse.postValue((PointInfoResponse)pointInfoResponseObj);

    return Unit.INSTANCE;
  }
}
