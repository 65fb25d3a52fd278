/*
 * Opens the login screen from any Context through a companion function, so callers need no
 * instance of this class.
 */
package com.cyvelor.onlinestore.utils

import android.content.Context
import com.cyvelor.onlinestore.activity.LoginActivity

class ScreenRedirectUtils {
    companion object {
        fun goToLogin(mContext: Context) {
            mContext.startActivity(LoginActivity.newIntent(mContext))
        }
    }
}
