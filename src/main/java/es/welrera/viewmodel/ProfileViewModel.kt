/*
 * Sends the agent's profile, location-list, printer-list, area-code and profile-update requests
 * through the shared REST client and turns each reply into a call on one of two screen interfaces.
 * A screen registers itself through one of the two setters before it fires a request. Each request
 * is queued asynchronously with Retrofit's enqueue, and its callback reads the view field only
 * when the reply arrives, so whichever view is set at that moment receives it. Each callback sorts
 * the reply through an ordered chain of checks, and transport failures reach the view with code
 * 500.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.data.vos.PrinterListVO
import es.welrera.data.vos.ProfileEditVO
import es.welrera.mvp.views.ProfileEditView
import es.welrera.mvp.views.ProfileView
import es.welrera.network.RestClient
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.requests.AreaCodeCheckRequest
import es.welrera.network.requests.CityIdRequest
import es.welrera.network.requests.StateIdRequest
import es.welrera.network.responses.AgentProfileResponse
import es.welrera.network.responses.AreaCdoeCheckResponse
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.PrinterResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.network.responses.ValidationSuccessResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

/**
 * Holds the two view references between a request and its reply; it keeps no data of its own
 * beyond them.
 */
class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receives the profile, the state, city and township lists, and most plain failures; it stays
     * null until setViewforProfile runs, and the branches that dereference it with !! need it set
     * by the time a reply arrives.
     */
    var profiledataView: ProfileView? = null
    /**
     * Receives the printer list, the area-code result, update results and most field-error
     * messages; it is set only through setViewforEditProfile.
     */
    var profileEditView: ProfileEditView? = null

    /**
     * Replaces any earlier profile view, so replies still in flight go to the newest one.
     */
    fun setViewforProfile(profileView: ProfileView) {
        profiledataView = profileView
    }


    /**
     * Replaces any earlier edit view in the same way as setViewforProfile.
     */
    fun setViewforEditProfile(profileeditView: ProfileEditView) {
        profileEditView = profileeditView
    }

    /**
     * Fetches the agent's profile, passing the version code and device type along with the
     * session. It uses getApiService() with no argument, while the list lookups below pass false.
     */
    fun getAgentProfileData(agentId:Long?,sessionId:String,versionCode:String,devicetype:Int,request:AgentProfileRequest){
        RestClient.getApiService().getProfileData(agentId,sessionId,versionCode,devicetype,request).enqueue(object : Callback<AgentProfileResponse>{
            override fun onFailure(call: Call<AgentProfileResponse>, t: Throwable) {
                // A network or parsing failure has no HTTP status, so the fixed code 500 stands
                // in; the message falls back to the throwable's toString when it has no message.
                profiledataView?.displayFailProfile(t.message ?: t.toString(),500)
            }

            override fun onResponse(
                call: Call<AgentProfileResponse>,
                response: Response<AgentProfileResponse>
            ) {
                // Retrofit leaves body() null for non-2xx replies, so the HTTP status text and
                // code are shown instead, for example "Not Found" with 404.
                if(response.body() == null)
                {
                    profiledataView?.displayFailProfile(response.message(), response.code())
                }else if(response.body()!!.isResponseSuccess())
                {
                    // Success is tested first, so a body flagged successful is never checked
                    // against the session code.
                    profiledataView!!.displaySuccessProfile(response.body()!!.message!!,response.body()!!.data!!)
                }else if(response.body()!!.code == Constants.InvalidSessionErrorCode){
                    // The server's invalid-session code goes to mInvalidSession with the server's
                    // own message, letting the view handle the expired session separately from
                    // ordinary errors.
                    profiledataView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
                }
                else if (response.body()!!.isResponseFail()) {
                    // A plain failure is reported with the fixed code 100, not the code in the
                    // body.
                    profiledataView!!.displayFailProfile(response.body()!!.message!!,100)
                } else {
                    // An exception raised while reporting the error, such as a null message or
                    // code, is still reported as a failure.
                    try {
                        // Only the first field error is reported, and any further entries in the
                        // list are not shown.
                        if (response.body()!!.errors.size > 0) {
                            val mFieldErrorVO = response.body()!!.errors[0]
                            // A force-update field error is handed over whole, so the view gets
                            // the complete error object rather than only its text.
                            if (mFieldErrorVO.fieldErrorCode == Constants.FORCE_UPDATE_CODE)
                            {
                                profiledataView!!.showForceUpdate(mFieldErrorVO,mFieldErrorVO.fieldErrorCode)

                            }
                            else
                            {
                                profiledataView!!.displayFailProfile(mFieldErrorVO.errorMessage,mFieldErrorVO.fieldErrorCode)
                            }

                        } else {
                            // When there are no field errors, the body's own message and code are
                            // shown.
                            profiledataView!!.displayFailProfile(response.body()!!.message!!,response.body()!!.code!!)            }

                    } catch (e: Exception) {
                        // The body's message wins when present, otherwise the exception text is
                        // used. If the body's code is null, the HTTP status takes its place, for
                        // example 200 for a reply that parsed but carried no code.
                        profiledataView?.displayFailProfile(response.body()!!.message ?: (e.message ?: e.toString()), response.body()!!.code ?: response.code())
                    }
                }
            }

        })
    }

    /**
     * Loads the state list and passes the whole response body to displayStateList.
     */
    fun getStateList(agentId:Long?,sessionId: String){
        RestClient.getApiService(false).getStateList(agentId,sessionId).enqueue(object : Callback<StateListResponse>{
            override fun onFailure(call: Call<StateListResponse>, t: Throwable) {
                profiledataView?.displayFailProfile(t.message ?: t.toString(),500)
            }

            override fun onResponse(
                call: Call<StateListResponse>,
                response: Response<StateListResponse>
            ) {
                if(response.body() == null)
                {
                    profiledataView?.displayFailProfile(response.message(), response.code())
                }else if(response.body()!!.isResponseSuccess())
                {
                    // The full body is handed over, not only its data, so the view reads the list
                    // from the response itself.
                    profiledataView!!.displayStateList(response.body()!!)
                }else if(response.body()!!.code == Constants.InvalidSessionErrorCode){
                    // An invalid session here goes to the profile view, the same as in the profile
                    // request.
                    profiledataView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
                }
                else if (response.body()!!.isResponseFail()) {
                    profiledataView!!.displayFailProfile(response.body()!!.message!!,100)
                } else {
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val mFieldErrorVO = response.body()!!.errors[0]
                            // Field errors from this lookup go to the edit view's update-failure
                            // method, while success and plain failures go to the profile view.
                            profileEditView!!.displayFailUpdateProfile(mFieldErrorVO.errorMessage,mFieldErrorVO.fieldErrorCode)
                        } else {
                            profileEditView!!.displayFailUpdateProfile(response.body()!!.message!!,response.body()!!.code!!)            }

                    } catch (e: Exception) {
                        // The fallback reporting goes to the profile view with the same
                        // message-then-exception and body-code-then-HTTP-code order as the profile
                        // request.
                        profiledataView?.displayFailProfile(response.body()!!.message ?: (e.message ?: e.toString()), response.body()!!.code ?: response.code())
                    }

                }
            }
        })
    }

    /**
     * Loads the cities of the state named in the request.
     */
    fun getCityByState(agentId: Long?, sessionId: String, request: StateIdRequest){
       RestClient.getApiService(false).getCityListByState(agentId,sessionId,request).enqueue(object : Callback<CityListResponse>{
           override fun onResponse(
               call: Call<CityListResponse>,
               response: Response<CityListResponse>
           ) {
               // Unlike the state list, any 2xx reply goes straight to displayCityList, and the
               // body's own success flags are not consulted.
               if(response.isSuccessful)
               {
                   profiledataView!!.displayCityList(response.body()!!)
               }else if(response.body() == null){
                   profiledataView?.displayFailProfile(response.message(), response.code())
               }else if(response.body()!!.code == Constants.InvalidSessionErrorCode){
                   // An invalid session in this lookup is sent to the edit view rather than the
                   // profile view.
                   profileEditView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
               }
               else if (response.body()!!.isResponseFail()) {
                   profiledataView!!.displayFailProfile(response.body()!!.message!!,100)
               } else {
                   // If reporting a field error throws, the exception is swallowed here and no
                   // view receives a callback for this reply.
                   try {
                       if (response.body()!!.errors.size > 0) {
                           val mFieldErrorVO = response.body()!!.errors[0]
                           profileEditView!!.displayFailUpdateProfile(mFieldErrorVO.errorMessage,mFieldErrorVO.fieldErrorCode)
                       } else {
                           profileEditView!!.displayFailUpdateProfile(response.body()!!.message!!,response.body()!!.code!!)            }

                   } catch (ignored: Exception) {

                   }

               }
           }

           override fun onFailure(call: Call<CityListResponse>, t: Throwable) {
               // Transport failures go to the profile view with code 500, as in the other lookups.
               profiledataView?.displayFailProfile(t.message ?: t.toString(),500)
           }

       })

    }

    /**
     * Loads the townships of the city named in the request, following the same branch order as the
     * city lookup.
     */
    fun getTownshipListByCity(agentId:Long?,sessionId: String,request: CityIdRequest){
        RestClient.getApiService(false).getTownshipListByCity(agentId,sessionId,request).enqueue(object :Callback<TownshipListResponse>{
            override fun onResponse(
                call: Call<TownshipListResponse>,
                response: Response<TownshipListResponse>
            ) {
                // A 2xx reply is passed whole to displayTownshipList without checking the body's
                // flags.
                if(response.isSuccessful)
                {
                    profiledataView!!.displayTownshipList(response.body()!!)
                }else if(response.body() == null){
                    profiledataView?.displayFailProfile(response.message(), response.code())
                }else if(response.body()!!.code == Constants.InvalidSessionErrorCode){
                    // An invalid session is routed to the edit view.
                    profileEditView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
                }
                else if (response.body()!!.isResponseFail()) {
                    profiledataView!!.displayFailProfile(response.body()!!.message!!,100)
                } else {
                    // Exceptions raised while reporting field errors are swallowed, so such a
                    // reply produces no callback.
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val mFieldErrorVO = response.body()!!.errors[0]
                            profileEditView!!.displayFailUpdateProfile(mFieldErrorVO.errorMessage,mFieldErrorVO.fieldErrorCode)
                        } else {
                            profileEditView!!.displayFailUpdateProfile(response.body()!!.message!!,response.body()!!.code!!)            }

                    } catch (ignored: Exception) {

                    }

                }
            }

            override fun onFailure(call: Call<TownshipListResponse>, t: Throwable) {
                profiledataView?.displayFailProfile(t.message ?: t.toString(),500)
            }

        })
    }

    /**
     * Loads the printer list for the edit screen, using the service method getPringerList.
     */
    fun getPrinterList(agentId: Long?,sessionId: String){
        RestClient.getApiService(false).getPringerList(agentId,sessionId).enqueue(object : Callback<PrinterResponse>{
            override fun onResponse(
                call: Call<PrinterResponse>,
                response: Response<PrinterResponse>
            ) {
                if(response.isSuccessful)
                {
                    // Only the data part of the body is handed to showPrinterList, and it is
                    // unwrapped with !!, so a 2xx reply without data throws inside the callback.
                    profileEditView!!.showPrinterList(response.body()!!.data!!)
                }else if(response.body() == null){
                    // Error replies without a body go to the profile view, even though the list
                    // itself is shown on the edit view.
                    profiledataView?.displayFailProfile(response.message(), response.code())
                }else if(response.body()!!.code == Constants.InvalidSessionErrorCode){
                    profileEditView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
                }
                else if (response.body()!!.isResponseFail()) {
                    profiledataView!!.displayFailProfile(response.body()!!.message!!,100)
                } else {
                    // Exceptions raised while reporting field errors are swallowed, as in the
                    // other list lookups.
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val mFieldErrorVO = response.body()!!.errors[0]
                            profileEditView!!.displayFailUpdateProfile(mFieldErrorVO.errorMessage,mFieldErrorVO.fieldErrorCode)
                        } else {
                            profileEditView!!.displayFailUpdateProfile(response.body()!!.message!!,response.body()!!.code!!)            }

                    } catch (ignored: Exception) {

                    }

                }
            }

            override fun onFailure(call: Call<PrinterResponse>, t: Throwable) {
                profiledataView?.displayFailProfile(t.message ?: t.toString(),500)
            }

        })
    }

    /**
     * Sends the entered area code to the server and passes the whole 2xx body to
     * showAreaCodeResponse.
     */
    fun checkEnteredAreaCode(agentId: Long?,sessionId: String,request:AreaCodeCheckRequest){
        RestClient.getApiService(false).checkAreaCode(agentId,sessionId,request).enqueue(object : Callback<AreaCdoeCheckResponse>{
            override fun onResponse(
                call: Call<AreaCdoeCheckResponse>,
                response: Response<AreaCdoeCheckResponse>
            ) {
                if(response.isSuccessful)
                {
                    profileEditView!!.showAreaCodeResponse(response.body()!!)
                }else if(response.body() == null){
                    // Unlike the lookups above, a reply without a body is reported on the edit
                    // view.
                    profileEditView?.displayFailUpdateProfile(response.message(), response.code())
                }else if(response.body()!!.code == Constants.InvalidSessionErrorCode){
                    profileEditView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
                }
                else if (response.body()!!.isResponseFail()) {
                    // A plain failure still goes to the profile view with code 100.
                    profiledataView!!.displayFailProfile(response.body()!!.message!!,100)
                } else {
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val mFieldErrorVO = response.body()!!.errors[0]
                            profileEditView!!.displayFailUpdateProfile(mFieldErrorVO.errorMessage,mFieldErrorVO.fieldErrorCode)
                        } else {
                            profileEditView!!.displayFailUpdateProfile(response.body()!!.message!!,response.body()!!.code!!)            }

                    } catch (ignored: Exception) {

                    }

                }
            }

            override fun onFailure(call: Call<AreaCdoeCheckResponse>, t: Throwable) {
                // Transport failures in this check go to the edit view with code 500.
                profileEditView?.displayFailUpdateProfile(t.message ?: t.toString(),500)
            }

        })
    }

    /**
     * Submits the edited profile and reports the outcome on the edit view. The result is read from
     * responseCode, where 1 means success and -1 means failure, rather than from the helper flags
     * used by the other requests.
     */
    fun getUpdatedProfileData(agentId: Long?,sessionId:String,request: ProfileEditVO){
        RestClient.getApiService().updateProfileData(agentId,sessionId,request).enqueue(object :Callback<ValidationSuccessResponse>{
            override fun onFailure(call: Call<ValidationSuccessResponse>, t: Throwable) {
                profileEditView?.displayFailUpdateProfile(t.message ?: t.toString(),500)
            }

            override fun onResponse(
                call: Call<ValidationSuccessResponse>,
                response: Response<ValidationSuccessResponse>
            ) {
                if (response.body() == null) {
                    // A reply without a body reports the HTTP status text and code, for example
                    // "Internal Server Error" with 500.
                    profileEditView?.displayFailUpdateProfile(response.message(), response.code())
                } else if (response.body()!!.responseCode == 1) {
                    // The server's message is passed on as the success text.
                    profileEditView!!.displaySuccessUpdateProfile(response.body()!!.responseMessage)
                } else if (response.body()!!.responseCode == -1) {
                    // Failure keeps the server's own code of -1, not the fixed 100 used elsewhere.
                    profileEditView!!.displayFailUpdateProfile(response.body()!!.responseMessage, response.body()!!.responseCode)
                } else if (response.body()!!.responseCode == Constants.InvalidSessionErrorCode) {
                    // The invalid-session check comes after 1 and -1, so those two codes never
                    // reach it. The session error goes to the profile view, not the edit view.
                    profiledataView!!.mInvalidSession(response.body()!!.responseMessage!!, response.body()!!.responseCode)

                }else {
                    try {
                        // Any other code reports the first field error, or else the body's message
                        // and code.
                        if (response.body()!!.errors.size > 0) {
                            val mFieldErrorVO = response.body()!!.errors[0]
                            profileEditView!!.displayFailUpdateProfile(mFieldErrorVO.errorMessage, mFieldErrorVO.fieldErrorCode)
                        } else {
                            profileEditView!!.displayFailUpdateProfile(response.body()!!.responseMessage, response.body()!!.responseCode)
                        }

                    } catch (e: Exception) {
                        // If reporting throws, the body's message is used, or the exception text
                        // when the message is null, together with the body's code.
                        profileEditView?.displayFailUpdateProfile(response.body()!!.responseMessage ?: (e.message ?: e.toString()), response.body()!!.responseCode)
                    }

                }
            }

        })
    }

}
