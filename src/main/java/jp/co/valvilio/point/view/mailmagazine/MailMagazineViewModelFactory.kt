/*
 * Lets ViewModelProvider create a MailMagazineViewModel bound to the repository given to this
 * factory.
 */
package jp.co.valvilio.point.view.mailmagazine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.valvilio.point.data.repository.MailMagazineRepositoryImpl

class MailMagazineViewModelFactory(private val repository: MailMagazineRepositoryImpl) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Supertypes such as ViewModel also pass this check and get a MailMagazineViewModel, while
        // any other class reaches the exception.
        if (modelClass.isAssignableFrom(MailMagazineViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MailMagazineViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
