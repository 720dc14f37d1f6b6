/*
 * Wraps a source flow so that each collection sends the source's values through a
 * TransformCollector, built with the given TokenManager, into the downstream collector.
 */
package jp.co.valvilio.point.util;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collect from a flow of values producing a flow of another type of values.
public final class TransformFlow implements Flow {

    public final Flow source;
    public final TokenManager transform;

    public TransformFlow(Flow source, TokenManager transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
       Object collected = source.collect(new TransformCollector(flowCollector, transform), continuation);
        // Passing the suspended marker back unchanged lets the caller's coroutine resume later;
        // any other result means the source finished, so Unit is returned.
        if (collected == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collected;
        }

        return Unit.INSTANCE;
    }
}
