package jp.co.valvilio.point.view.listcontent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.valvilio.point.data.repository.ListContentRepositoryImpl

class ListContentViewModel(
    val repository: ListContentRepositoryImpl
) : ViewModel() {

    /**
     * Holds the loaded list content; only the view model writes it, views read listContent.
     */
    private val mutableListContent = MutableLiveData<Any?>()
    val listContent: LiveData<Any?> = mutableListContent

    /**
     * Separate stream for messages, so content updates and messages never overwrite each other.
     */
    private val mutableMessage = MutableLiveData<Any?>()
    val message: LiveData<Any?> = mutableMessage
}
