/*
 * Lets Java code collect a banner flow. Each emitted value is cast to BannerResponse and posted to
 * the view model's prodBanner, and emit returns Unit without suspending.
 */
package jp.co.valvilio.point.view.listcontent;

import jp.co.valvilio.point.model.listcontent.BannerResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

// Handle value emitted from flow.
public final class ProdListContentCollector implements FlowCollector {

    public final ListContentViewModel viewModel;

    /**
     * The scope argument is accepted but not stored.
     */
    public ProdListContentCollector(CoroutineScope scope, ListContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object o, Continuation continuation) {
        BannerResponse bannerResponse = (BannerResponse) o;
        // postValue delivers the value on the main thread, so the flow may emit on any dispatcher.
        this.viewModel.prodBanner.postValue(bannerResponse);
        return Unit.INSTANCE;
    }
}
