package jp.co.valvilio.point.view.listcontent

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.point.data.repository.ListContentRepositoryImpl
import jp.co.valvilio.point.model.listcontent.BannerResponse
import jp.co.valvilio.point.model.listcontent.ListContentResponse
import kotlinx.coroutines.launch

class ListContentViewModel internal constructor(
    internal val repository: ListContentRepositoryImpl
) : ViewModel() {

    /**
     * Holds the loaded list content; only the view model's collectors write it, views read
     * listContent.
     */
    @JvmField
    val listContent = MutableLiveData<ListContentResponse?>()

    /**
     * Separate stream for messages, so content updates and messages never overwrite each other.
     */
    @JvmField
    val prodBanner = MutableLiveData<BannerResponse?>()
    val message: LiveData<BannerResponse?> = prodBanner

    /**
     * Loads the banner content from the production content URL into message.
     */
    fun loadContent() {
        viewModelScope.launch { ProdContentCollector(this@ListContentViewModel).collectProd(this) }
    }

    /**
     * Loads the signed-in user's banner content into listContent; BannerCollector asks for
     * "psdk_banner", the id the caller passes.
     */
    fun loadStagingContent(context: Context, contentId: String) {
        viewModelScope.launch { ContentLoader(context, this@ListContentViewModel).load(this) }
    }
}
