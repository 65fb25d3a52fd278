/*
 * Handles runtime permissions for posting notifications and for the camera. Each public entry
 * first asks ContextCompat whether the permission is already granted. Only when it is not does it
 * start a Dexter request. The notification flow ignores the outcome. The camera flow calls
 * PermissionDelegate.onSuccessPermission either at once or after the user grants access. When the
 * system wants a rationale, both flows continue straight to the system prompt, and Dexter errors
 * show a short toast.
 */
package es.welrera.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import es.welrera.delegates.PermissionDelegate

class PermissionUtils {
    companion object {
        /**
         * Asks only when the permission is not yet granted. Callers get no result either way.
         */
        fun checkPermissionForPostNotification(mContext: Context) {
            if (!checkPermissionForNotification(mContext)) {
                requestNotificationPermission(mContext)
            }
        }

        private fun checkPermissionForNotification(mContext: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }

        private fun requestNotificationPermission(mContext: Context) {
            Dexter.withContext(mContext)
                .withPermissions(
                    Manifest.permission.POST_NOTIFICATIONS,
                )
                .withListener(object : MultiplePermissionsListener {
                    // Empty: a grant or a denial of notifications is not reported anywhere.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken,
                    ) {
                        // Continues to the system dialog without showing any explanation of its
                        // own first.
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener {
                    Toast.makeText(
                        mContext,
                        "Error occurred! ",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                .onSameThread()
                .check()
        }

        /**
         * On success the delegate is called directly when access is already granted, or later from
         * Dexter's callback. When access is denied the delegate is never called, so callers must
         * not wait for a failure callback.
         */
        fun checkPermissionForCamera(mContext: Context, delegate: PermissionDelegate) {
            if (checkPermissionForCamera(mContext)) {
                delegate.onSuccessPermission()
            } else {
                requestCameraPermission(mContext, delegate)
            }
        }

        /**
         * A private overload of the public method above, told apart only by its parameter list; it
         * returns just the current grant state.
         */
        private fun checkPermissionForCamera(mContext: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        }

        private fun requestCameraPermission(mContext: Context, mDelegate : PermissionDelegate) {
            Dexter.withContext(mContext)
                .withPermissions(
                    Manifest.permission.CAMERA,
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        //are all permission granted
                        if (report.areAllPermissionsGranted()) {
                            mDelegate.onSuccessPermission()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken,
                    ) {
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener {
                    Toast.makeText(
                        mContext,
                        "Error occurred! ",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                .onSameThread()
                .check()
        }
    }
}
