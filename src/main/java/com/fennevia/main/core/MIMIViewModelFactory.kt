/*
 * Builds MainViewModel with the given repository whatever class is asked for, so callers must
 * request MainViewModel.
 */
package com.fennevia.main.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fennevia.main.MainViewModel

class MIMIViewModelFactory(private val repository: MainRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel(repository) as T
}
