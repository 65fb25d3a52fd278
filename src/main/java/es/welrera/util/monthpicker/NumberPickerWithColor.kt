/*
 * Subclasses the platform NumberPicker only to swap its selection divider: during construction it
 * reaches the private mSelectionDivider field by reflection and stores
 * R.drawable.picker_divider_color there.
 */
package es.welrera.util.monthpicker

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import es.welrera.R
import java.lang.reflect.Field

class NumberPickerWithColor(context: Context?, attrs: AttributeSet?) : NumberPicker(context, attrs){
    init {
        // Replace the hidden selection divider drawable through reflection
        var field: Field? = null
        val picker: Class<*>?
        try {
            picker = Class.forName("android.widget.NumberPicker")
            try {
                field = picker.getDeclaredField("mSelectionDivider")
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }

        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        // If the lookup, access or resource load fails, the stack trace is printed and the picker
        // keeps its default divider; a null context also skips the swap.
        if (field != null) {
            try {
                if (context!= null) {
                    // isAccessible must be set first because the field is private to NumberPicker.
                    field.isAccessible = true
                    field.set(this, ContextCompat.getDrawable(context,R.drawable.picker_divider_color))
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }


    }
}
