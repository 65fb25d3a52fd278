/*
 * Declares an open ViewModel subclass that adds no state or behaviour.
 */
package com.cyvelor.onlinestore.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
