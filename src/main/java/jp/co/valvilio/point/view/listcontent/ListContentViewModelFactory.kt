/*
 * Lets ViewModelProvider create a ListContentViewModel that shares the repository given to this
 * factory.
 */
package jp.co.valvilio.point.view.listcontent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.valvilio.point.data.repository.ListContentRepositoryImpl

class ListContentViewModelFactory internal constructor(private val repository: ListContentRepositoryImpl) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes for supertypes, so asking for ViewModel::class.java returns
        // a ListContentViewModel, and the unchecked cast to T still holds.
        if (modelClass.isAssignableFrom(ListContentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ListContentViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
