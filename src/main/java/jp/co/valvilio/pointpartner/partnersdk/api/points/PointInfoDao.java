package jp.co.valvilio.pointpartner.partnersdk.api.points;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The cached point total; Kotlin callers see each method as a suspend function. PointInfoDaoImpl
 * runs them through the PointInfo callables.
 */
public interface PointInfoDao {

    Object insert(PointInfo pointInfo, Continuation<? super Long> continuation);

    Object delete(Continuation<? super Unit> continuation);

    /**
     * The newest stored row, or null when none is stored.
     */
    Object get(Continuation<? super PointInfo> continuation);
}
