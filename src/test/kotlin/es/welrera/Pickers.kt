package es.welrera

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import es.welrera.activities.LogInSignUpActivity
import es.welrera.dialog.AlertInformationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth

/** What a user does on the history and report screens: turn the month wheels, pick a day, read a list. */
object Pickers {
    /** Taps [label], turns the YearMonthPickerDialog's wheels to [month] as a user would, and presses OK. */
    fun pickMonth(label: View, month: YearMonth) {
        label.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        turn(dialog.findViewById(R.id.year_picker)!!, month.year)
        turn(dialog.findViewById(R.id.month_picker)!!, month.monthValue - 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun turn(wheel: NumberPicker, value: Int) {
        val old = wheel.value
        wheel.value = value
        shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, value)
    }

    /** Taps the date field [field], sets the DatePickerDialog to [day] and presses OK. */
    fun pickDay(field: View, day: LocalDate) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of view [id] in each row the list [list] holds (bound one by one, as the list would). */
    fun rows(list: RecyclerView, id: Int): List<String> {
        val adapter = list.adapter ?: return emptyList()
        @Suppress("UNCHECKED_CAST")
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).map { position ->
            val holder = a.createViewHolder(list, a.getItemViewType(position))
            a.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    /** The row view at [position] of [list], bound as the list would bind it (for tapping). */
    fun row(list: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = a.createViewHolder(list, a.getItemViewType(position))
        a.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** Taps the row of [list] whose view [id] reads [text], as laid out on screen. */
    fun tap(list: RecyclerView, id: Int, text: String) {
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            if (row.findViewById<TextView>(id).text.toString() == text) {
                row.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
        }
        throw AssertionError("no row $text")
    }

    /** Runs the main looper until [actual] gives [expected] (server answers arrive), then asserts it. */
    fun <T> await(expected: T, actual: () -> T) {
        try {
            AppHost.waitUntil { actual() == expected }
        } catch (e: IllegalStateException) {
        }
        org.junit.Assert.assertEquals(expected, actual())
    }

    /** The message of the warning dialog [fragment] shows, or null. */
    fun warning(fragment: Fragment): String? =
        (fragment.childFragmentManager.findFragmentByTag("Dialog") as? AlertInformationDialog)
            ?.view?.findViewById<TextView>(R.id.tvDescription)?.text?.toString()

    /** Waits for the app's invalid-session dialog, then lets its delayed move to login run. */
    fun awaitSessionEnded() {
        AppHost.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() ==
            "Your session is invalid or has expired. Please log in again." }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The session's end on a report: the app's message, its loading overlay gone, the login started, the main screen finishing. */
    fun awaitReportSessionEnded(report: Fragment) {
        val main = report.requireActivity()
        awaitSessionEnded()
        assertEquals(View.GONE, report.requireView().findViewById<View>(R.id.vpLoading).visibility)
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == LogInSignUpActivity::class.java.name })
        assertTrue(main.isFinishing)
    }
}
