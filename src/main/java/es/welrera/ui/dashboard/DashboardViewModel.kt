/*
 * View model that holds one fixed string and exposes it read-only.
 */
package es.welrera.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    /**
     * Callers get only LiveData, so they cannot change the value.
     */
    val text: LiveData<String> = _text
}
