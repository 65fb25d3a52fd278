/*
 * Screen contract that receives the help center content or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.HelpCenterResponse

interface HelpCenterView: BaseView {
    fun showHelpCenter(response: HelpCenterResponse)
}
