/*
 * Hosts the login and sign-up screens as fragments swapped in one container, or sends an
 * already-logged-in agent straight to MainActivity. The fragments drive navigation by calling the
 * public view methods, each of which replaces the fragment and sets the back arrow. The arrow is
 * hidden only on the login screen and always returns to login. SMS permissions are requested on
 * every creation.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.ui.login.ForgetPasswordFragment
import es.welrera.ui.login.LoginFragment
import es.welrera.ui.login.OtpFragment
import es.welrera.ui.login.ResetPasswordFragment
import es.welrera.ui.login.SignUpFragment
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils

class LogInSignUpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_signup_layout)

        // This runs before the login check, so even a logged-in agent who is immediately
        // redirected can see the permission prompt.
        checkPermission()

        if (!PreferenceUtils.isLoggedIn) {
            // savedInstanceState is null on a fresh launch. After recreation, the fragment manager
            // has already restored the last fragment, so only the arrow visibility is rebuilt
            // instead of replacing that fragment with login.
            val restored = savedInstanceState?.let { supportFragmentManager.findFragmentById(R.id.frame_signinUp) }
            if (restored == null) {
                loginView()
            } else {
                findViewById<AppCompatImageView>(R.id.ivBackToLogin).visibility =
                    if (restored is LoginFragment) View.GONE else View.VISIBLE
            }
        }else{
            val homeIntent = Intent(this, MainActivity::class.java)
            val extras = Bundle()
            // Requires a stored agent user whenever isLoggedIn is true.
            val agentUser: UserAgentDataVO = PreferenceUtils.getAgentUser()!!
            extras.putString("agentId", agentUser.agentId.toString())
            extras.putString("usessionId", agentUser.sessionId)
            extras.putString("name", agentUser.name)
            extras.putString("phone", agentUser.phoneNo)
            extras.putString("userimage", agentUser.profileImage)
            extras.putString("balance", agentUser.remainingBalance.toString())
            extras.putString("balancedesc", agentUser.remainingBalanceDesc.toString())
            homeIntent.putExtras(extras)

            // These globals hold the session for code outside this activity, in addition to the
            // extras passed to MainActivity.
            Constants.agentId = agentUser.agentId.toString()
            Constants.session = agentUser.sessionId
            Constants.agentPhoneNo = agentUser.phoneNo
            applicationContext?.let {
                homeIntent.putExtras(extras)
                // Clearing the task means back from MainActivity will not return to this screen.
                homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(homeIntent)
                finish()
            }
        }

        findViewById<AppCompatImageView>(R.id.ivBackToLogin).setOnClickListener{
            loginView()
        }
    }
    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }


    fun signUpView() {
        loadFragment(SignUpFragment.newInstance())
        findViewById<AppCompatImageView>(R.id.ivBackToLogin).visibility = View.VISIBLE
    }
    /**
     * minute defaults to 1 and is passed unchanged to OtpFragment.
     */
    fun otpView(phone: String, token: String, registerData: RegisterRequest, isRegister: Boolean, isLogin: Boolean, loginData: UserLoginRequest, minute: Int = 1) {
        loadFragment(OtpFragment.newInstance(phone, token, registerData, isRegister, isLogin, loginData, minute))
        findViewById<AppCompatImageView>(R.id.ivBackToLogin).visibility = View.VISIBLE
    }
    fun loginView() {
        loadFragment(LoginFragment.newInstance())
        findViewById<AppCompatImageView>(R.id.ivBackToLogin).visibility = View.GONE
    }
    fun forgetPasswordView() {
        loadFragment(ForgetPasswordFragment.newInstance())
        findViewById<AppCompatImageView>(R.id.ivBackToLogin).visibility = View.VISIBLE
    }
    fun resetPasswordView(agentId: String, token:String) {
        loadFragment(ResetPasswordFragment.newInstance(agentId,token))
        findViewById<AppCompatImageView>(R.id.ivBackToLogin).visibility = View.VISIBLE
    }
    /**
     * Uses replace without a back stack entry, so system back leaves the activity rather than
     * returning to the previous fragment. Only the arrow returns to login.
     */
    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_signinUp, fragment)
            .commit()
    }


    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, LogInSignUpActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }


    private fun checkPermission() {
        var permissionRequest = Constants.mSmsPermissionRequest
        // The request is made only when both RECEIVE_SMS and READ_SMS are denied. If either is
        // already granted, nothing is requested.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf<String>(
                android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_SMS), permissionRequest)
        }
    }

}
