package es.welrera.activities

import android.os.Bundle

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.ui.profile.ProfileEditFragment

/**
 * Edits the agent's profile: hosts ProfileEditFragment, which goes back through this activity's
 * onBackPressed when it is done.
 */
class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // After a restore the fragment manager has put the fragment back already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_profile_container, ProfileEditFragment.newInstance())
                .commit()
        }
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }
}
