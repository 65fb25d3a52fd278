package es.welrera.dialog

import android.app.Activity

/**
 * Success message with an OK button that only dismisses it, the same dialog as
 * AlertInformationDialog. Unlike SuccessDialogWithBackPress it leaves the activity open (the
 * callers are fragments inside MainActivity and BalanceTransferActivity). The activity is kept
 * for the callers' signature only.
 */
class SuccessfullyDialog(
    val mActivity: Activity? = null,
    title: String = "",
    message: String = ""
) : AlertInformationDialog(title, message)
