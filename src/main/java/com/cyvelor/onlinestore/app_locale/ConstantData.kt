/*
 * Holds the language codes the app switches between, as compile-time constants.
 */
package com.cyvelor.onlinestore.app_locale

class ConstantData{
    companion object{
        const val LANG_UNI ="my"
        const val LANG_CHI="zh"
        const val LANG_EN ="en"
    }
}
