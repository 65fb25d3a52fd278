/*
 * Fetches contact-us details with a request that takes no arguments and forwards the outcome to an
 * optional ContactUsView. The reply goes through a chain like the other view models', but explicit
 * failure is tested before the invalid-session code and is reported with a fixed code of 100.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.ContactUsView
import es.welrera.network.RestClient
import es.welrera.network.responses.ContactUsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class ContactUsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Stays null until setViewContactUs is called. The null-body, catch and onFailure paths skip
     * the call when it is null, while the other branches dereference it with !!.
     */
    var contactUs: ContactUsView? = null

    fun setViewContactUs(contactUsView: ContactUsView) {
        contactUs = contactUsView
    }

    fun getContactUs_2() {
        RestClient.getApiService(false).getContactus().enqueue(object : Callback<ContactUsResponse> {
            override fun onResponse(call: Call<ContactUsResponse>, response: Response<ContactUsResponse>) {
                if (response.body() == null) {
                    contactUs?.displayFailContactUs(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    // Both message and data must be non-null here, and a null one throws outside
                    // any try.
                    contactUs!!.displaySuccessContactUs(response.body()!!.message!!, response.body()!!.data!!)
                } else if (response.body()!!.isResponseFail()) {
                    contactUs!!.displayFailContactUs(response.body()!!.message!!, 100)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                    contactUs!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else {
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val error = response.body()!!.errors[0]
                            contactUs!!.displayFailContactUs(error.errorMessage, error.fieldErrorCode)
                        } else {
                            contactUs!!.displayFailContactUs(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e: Exception) {
                        // Reached when message or code is null in the branches above. The message
                        // falls back to the exception's message and then to the HTTP status text,
                        // and the code is the HTTP status.
                        contactUs?.displayFailContactUs(response.body()!!.message ?: (e.message ?: response.message()), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {
                contactUs?.displayFailContactUs(t.message ?: t.toString(), 500)
            }

        })
    }

}
