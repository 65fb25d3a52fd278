/*
 * Shows the logged-in customer's profile and fetches it from the server each time the screen
 * resumes. onCreate binds the view model to this activity as its AccountView, and onResume builds
 * a GetProfileRequest from the stored user's customerId and opens a loading dialog. The view model
 * answers through showProfileData, showError, showInvalidSession or showNetworkFailed, and each of
 * these closes that dialog. A successful response fills the fields and the avatar, then copies
 * name, phone and image URL into the stored user.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.UserVO
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.AccountView
import com.cyvelor.onlinestore.viewmodel.AccountInformationViewModel
import de.hdodenhof.circleimageview.CircleImageView

class AccountInformationActivity : BaseActivity(), AccountView {
    private lateinit var mViewModel: AccountInformationViewModel
    private val progressBar: ProgressBarLoading = ProgressBarLoading()


    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AccountInformationActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_info)

        mViewModel = ViewModelProvider(this).get(AccountInformationViewModel::class.java)
        mViewModel.setView(this)

        val tvToolbarTitle: AppCompatTextView = findViewById(R.id.tv_toolbarTitle)
        tvToolbarTitle.text = resources.getString(R.string.str_account_information)

        val toolbar: Toolbar = findViewById(R.id.toolbar_with_title)
        // Tapping anywhere on the toolbar closes the screen, not only a back icon.
        toolbar.setOnClickListener {
            finish()
        }

        initLayout()
    }

    /**
     * Fetching here rather than in onCreate reloads the profile on every return to the screen,
     * including after EditProfileActivity finishes.
     */
    override fun onResume() {
        super.onResume()

        getProfileData()
    }

    private fun getProfileData() {
        // When the user is not logged in, or no user is stored, nothing is requested and no dialog
        // opens, so the fields keep their layout defaults.
        if(PreferenceUtil.isLoggedIn) {
            // ViewModelProvider returns the instance already created in onCreate for this
            // activity, so this only registers the view again.
            mViewModel = ViewModelProvider(this).get(AccountInformationViewModel::class.java)
            mViewModel.setView(this)

            val userInfo = PreferenceUtil.user

            if (userInfo != null) {

                val request = GetProfileRequest().also {
                    // The stored user must carry a customerId: !! throws on null, and it does so
                    // before the loading dialog is shown.
                    it.customerId = userInfo.customerId!!
                }

                showLoading()
                mViewModel.loadProfileInfo(request)
            }
        }
    }

    private fun initLayout(){
        val btnEditProfile: MaterialButton = findViewById(R.id.btn_profile_edit)

        btnEditProfile.setOnClickListener {
            val intent = Intent(this, EditProfileActivity::class.java)
            startActivity(intent)
        }
    }

    override fun showProfileData(response: ProfileResponse) {
        try {
            // The dialog is closed first so it goes away even if a later step throws; any such
            // exception is caught and dropped, which can leave the fields partly filled.
            hideLoading()
            if (response.data != null) {

                findViewById<AppCompatEditText>(R.id.et_profile_name).setText(
                    response.data!!.name
                )
                findViewById<AppCompatEditText>(R.id.et_profile_phone_no).setText(
                    response.data!!.phoneNumber
                )
                findViewById<AppCompatEditText>(R.id.et_profile_dob).setText(
                    response.data!!.dateOfBirth.toString()
                )
                findViewById<AppCompatEditText>(R.id.et_profile_nrc).setText(
                    response.data!!.nrc.toString()
                )

                val imgProfileAvatar: CircleImageView = findViewById(R.id.iv_profile)
                // Glide loads the image asynchronously into the circular view and shows ic_profile
                // if the load fails.
                Glide.with(this)
                    .load(response.data!!.profileImageUrl)
                    .error(R.drawable.ic_profile)
                    .into(imgProfileAvatar)

                //Save to UserVO in PreferenceUtil
                var userVO: UserVO? = PreferenceUtil.user

                // Only name, phone and image URL go back into the stored user; date of birth and
                // nrc are displayed but not stored. If no user is stored, nothing is saved.
                if (userVO != null) {
                    userVO.name = response.data!!.name
                    userVO.phoneNumber = response.data!!.phoneNumber
                    userVO.profileImageUrl = response.data!!.profileImageUrl

                    PreferenceUtil.user = userVO
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()

        val errorTitle = getString(R.string.str_failed)
        showErrorDialog(errorTitle, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()

        val errorTitle = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(errorTitle, message)
    }

    override fun showNetworkFailed() {
        //Hide progress bar if shown
        hideLoading()

        val errorTitle = getString(R.string.str_network_error)
        val errorDescription = getString(R.string.no_internet_description)
        showErrorDialog(errorTitle, errorDescription)
    }

    /**
     * Checking isShowing lets every callback call this without knowing whether showLoading ran.
     */
    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading(){
        progressBar.show(this, getString(R.string.str_loading))
    }
}
