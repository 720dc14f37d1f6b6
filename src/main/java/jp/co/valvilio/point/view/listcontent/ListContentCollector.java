/*
 * Flow collector that casts each emitted value to ListContentResponse and posts it to the view
 * model's listContent, returning Unit without suspending.
 */
package jp.co.valvilio.point.view.listcontent;

import jp.co.valvilio.point.model.listcontent.ListContentResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

// Handle value emitted from flow.
public final class ListContentCollector implements FlowCollector {

    public final ListContentViewModel viewModel;

    public ListContentCollector(CoroutineScope scope, ListContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object o, Continuation continuation) {
        // A value of any other type throws ClassCastException.
        ListContentResponse listContentResponse = (ListContentResponse) o;
        // postValue can be called off the main thread; observers receive the value later on the
        // main thread, and rapid posts may deliver only the last one.
        this.viewModel.listContent.postValue(listContentResponse);
        return Unit.INSTANCE;
    }
}
