/*
 * Shows a year-and-month chooser as an AlertDialog whose custom title holds a month label and a
 * year label and whose body holds two NumberPickerWithColor spinners. The constructor stores its
 * arguments, then build() inflates the views, sets picker ranges, seeds them from the given
 * Calendar and wires listeners before creating the dialog. Scrolling a picker updates mYear or
 * mMonth and its title label, and tapping a label swaps which picker is visible. OK passes mYear
 * and the zero-based mMonth to the OnDateSetListener.
 */
package es.welrera.util.monthpicker

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import es.welrera.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class YearMonthPickerDialog : DialogInterface.OnClickListener {

    private lateinit var mDialogBuilder: AlertDialog.Builder
    private lateinit var mDialog: AlertDialog

    private lateinit var mYearPicker: NumberPickerWithColor
    private lateinit var mYearValue: TextView

    /**
     * Current selection; mMonth is zero-based like Calendar.MONTH (January is 0), which is also
     * the month picker's index into monthsList().
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    /**
     * Both hold -1 when the caller gives none; build() treats -1 as use the default style and keep
     * the layout's title colors.
     */
    private val mTheme: Int
    private val mTextTitleColor: Int
    private val calendar: Calendar

    private var mOnDateSetListener: OnDateSetListener? = null
    private var mContext: Context? = null

    /**
     * Called only when OK is pressed and a listener was given; month follows the zero-based
     * Calendar.MONTH numbering.
     */
    interface OnDateSetListener {
        fun onYearMonthSet(year: Int, month: Int)
    }

    /**
     * The locale goes into the companion's mCurrentLocale, so it is shared by all instances and
     * the last constructed dialog decides the month names. build() runs last because it reads
     * every field set here.
     */
    constructor(
        context: Context, onDateSetListener: OnDateSetListener?, theme: Int, textTitleColor: Int,
        calendar: Calendar
    ) {

        // Get current locale
        mCurrentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }

        mContext = context
        mOnDateSetListener = onDateSetListener
        mTheme = theme
        mTextTitleColor = textTitleColor
        this.calendar = calendar

        build()
    }

    constructor(context: Context, calendar: Calendar, onDateSetListener: OnDateSetListener?) :
            this(context, onDateSetListener, -1, -1, calendar)

    constructor(context: Context, onDateSetListener: OnDateSetListener?, calendar: Calendar) :
            this(context, onDateSetListener, -1, -1, calendar)

    constructor(context: Context, onDateSetListener: OnDateSetListener?, calendar: Calendar, theme: Int) :
            this(context, onDateSetListener, theme, -1, calendar)

    /**
     * Cancel closes the dialog without calling the listener; other button codes are ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> dialog.cancel()
            // Reports the last stored year and month values. Before any scroll
            // these are the values read from the calendar.
            DialogInterface.BUTTON_POSITIVE -> if (mOnDateSetListener != null) {
                mOnDateSetListener!!.onYearMonthSet(mYear, mMonth)
            }
            else -> {
            }
        }
    }

    private fun build() {
        val provideTheme = if (mTheme == -1) R.style.MyYearMonthDialogTheme else mTheme

        mDialogBuilder = AlertDialog.Builder(mContext!!, provideTheme)
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?

        // Inflate views
        val titleView = inflater!!.inflate(R.layout.view_month_dialog_title, null, false)
        val contentView = inflater.inflate(R.layout.view_month_year_picker, null, false)

        // Get pickers and title views
        mYearPicker = contentView.findViewById(R.id.year_picker)
        val monthPicker = contentView.findViewById<NumberPickerWithColor>(R.id.month_picker)

        val monthName = titleView.findViewById<TextView>(R.id.month_name)
        mYearValue = titleView.findViewById(R.id.year_name)

        // set the English locale
        monthName.textLocale = Locale.US
        if(mYearValue!=null){
            mYearValue!!.textLocale = Locale.US
        }

        // mTextTitleColor is passed to ContextCompat.getColor, so it must be a color resource id,
        // not a packed ARGB value.
        if (mTextTitleColor != -1) {
            setTextColor(monthName)
            setTextColor(mYearValue)
        }

        // Set views to dialog
        mDialogBuilder.setCustomTitle(titleView)
        mDialogBuilder.setView(contentView)

        // Set picker ranges
        mYearPicker.minValue = MIN_YEAR
        mYearPicker.maxValue = MAX_YEAR

        monthPicker.minValue = 0
        // Indices 0 to 11 map onto the 12 names from monthsList(), which builds a new array on
        // each of these calls.
        monthPicker.maxValue = monthsList()!!.size - 1
        monthPicker.displayedValues = monthsList()

        // Runs after the ranges are set because NumberPicker clamps an assigned value to its
        // current minValue and maxValue; seeding first would clamp against the default range.
        setCurrentDate(mYearPicker, monthPicker, monthName, mYearValue)
        setListeners(mYearPicker, monthPicker, monthName, mYearValue)

        // Set buttons to dialog
        mDialogBuilder.setPositiveButton("OK", this)
        mDialogBuilder.setNegativeButton("CANCEL", this)

        // Create the dialog
        mDialog = mDialogBuilder.create()
    }

    private fun setTextColor(titleView: TextView?) {
        titleView!!.setTextColor(ContextCompat.getColor(mContext!!, mTextTitleColor))
    }

    private fun setCurrentDate(
        yearPicker: NumberPickerWithColor?,
        monthPicker: NumberPickerWithColor?,
        monthName: TextView?,
        yearValue: TextView?
    ) {
    // Seeds the selection from the caller's Calendar; a March calendar gives mMonth 2.
    mMonth = calendar.get(Calendar.MONTH)
      mYear =   calendar.get(Calendar.YEAR)
        val formatter = SimpleDateFormat(
            MONTH_FORMAT,
            mCurrentLocale
        )

        val array = arrayOf("ဇန္နဝါရီ",
            "ေဖေဖာ္ဝါရီ",
            "မတ္",
            "ဧၿပီ",
            "ေမ",
            "ဇြန္",
            "ဇူလိုင္",
            "ၾသဂုတ္လ",
            "စက္တင္ဘာ",
            "ေအာက္တိုဘာ",
            "ႏိုဝင္ဘာ",
            "ဒီဇင္ဘာ")

        // Set month
        if (mCurrentLocale.language.toString() == "zu"){
            // For language code "zu" the title takes the local array indexed by Calendar.MONTH;
            // any exception here is swallowed and the label keeps its layout text.
            try {
                monthName!!.text = array[calendar[Calendar.MONTH]]
            }catch (e:Exception){}
        }
        else {
            // Other languages use the "MMMM" formatter, while the value-change listener later uses
            // monthsList(), so for a language with no array there (French, for example) the title
            // switches to the English name once the month is scrolled.
            monthName!!.text = formatter.format(calendar.time!!)
        }

        // Set year
        yearValue!!.text = mYear.toString()

        // Set NumberPickers
        monthPicker!!.value = mMonth
        yearPicker!!.value = mYear
    }

    private fun setListeners(
        yearPicker: NumberPickerWithColor?,
        monthPicker: NumberPickerWithColor?,
        monthName: TextView?,
        yearValue: TextView?
    ) {
        // Tapping a title label shows its picker, hides the other one and dims the other label to
        // alpha 0.39; tapping the label whose picker is already visible does nothing.
        monthName!!.setOnClickListener(View.OnClickListener {
            if (monthPicker!!.visibility == View.GONE) {
                monthPicker.visibility = View.VISIBLE
                yearPicker!!.visibility = View.GONE
                yearValue!!.alpha = 0.39f
                monthName.alpha = 1.0f
            }
        })

        yearValue!!.setOnClickListener(View.OnClickListener {
            if (yearPicker!!.visibility == View.GONE) {
                yearPicker.visibility = View.VISIBLE
                monthPicker!!.visibility = View.GONE
                monthName.alpha = 0.39f
                yearValue.alpha = 1.0f
            }
        })

        monthPicker!!.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mMonth = newVal
            // newVal is the picker index, so it indexes monthsList() directly; index 2 shows
            // "March" under an English locale.
            monthName.text = (monthsList()!!)[newVal]
        })

        yearPicker!!.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mYear = newVal
            yearValue.text = newVal.toString()
        })
    }

    fun show() {
        mDialog.show()
    }

    /**
     * Narrows the lower year bound: with the picker at 1995, setMinYear(2000) moves it to 2000,
     * updates mYear and the year label, then sets minValue to min(2000, 2099) = 2000; the min()
     * keeps minValue from passing maxValue.
     */
    fun setMinYear(minYear: Int) {
        if (mYearPicker != null) {
            if (mYearPicker.value < minYear) {
                mYearPicker.value = minYear
                mYear = minYear
                mYearValue.text = minYear.toString()
            }

            mYearPicker.minValue = Math.min(minYear, mYearPicker.maxValue)
        }
    }

    /**
     * Mirror of setMinYear: with the picker at 2024 and the minimum still 1970, setMaxYear(2020)
     * moves it to 2020 and sets maxValue to max(2020, 1970) = 2020.
     */
    fun setMaxYear(maxYear: Int) {
        if (mYearPicker != null) {
            if (mYearPicker.value > maxYear) {
                mYearPicker.value = maxYear
                mYear = maxYear
                mYearValue.text = maxYear.toString()
            }

            mYearPicker.maxValue = Math.max(maxYear, mYearPicker.minValue)
        }
    }

    companion object {
        private const val MIN_YEAR = 1970
        private const val MAX_YEAR = 2099
        private const val MONTH_FORMAT = "MMMM"
        /**
         * Shared by every instance and overwritten by each constructor; read by setCurrentDate and
         * monthsList().
         */
        private var mCurrentLocale = Locale.getDefault()
        private var MONTHS_LIST: Array<String>? = null

        /**
         * Uppercase first letter of a string
         */
        private fun capitalize(line: String): String {
            return Character.toUpperCase(line[0]) + line.substring(1)
        }

        /**
         * MONTHS_LIST is cleared on entry, so the null check always passes and every call builds
         * and returns a fresh 12-element array chosen by mCurrentLocale's language code.
         */
        private fun monthsList(): Array<String>? {
            MONTHS_LIST = null

            if (MONTHS_LIST == null) {
                var tempArray = arrayOf<String>(
                    "January",
                    "February",
                    "March",
                    "April",
                    "May",
                    "June",
                    "July",
                    "August",
                    "September",
                    "October",
                    "November",
                    "December"
                )
                val chineseArray = arrayOf<String>(
                    "一月",
                    "二月",
                    "三月",
                    "四月",
                    "五月",
                    "六月",
                    "七月",
                    "八月",
                    "九月",
                    "十月",
                    "十一月",
                    "十二月"
                )
                val myanArray1 = arrayOf("ဇန်နဝါရီ",
                                        "ဖေဖော်ဝါရီ",
                                        "မတ်",
                                        "ဧပြီ",
                                        "မေ",
                                        "ဇွန်",
                                         "ဇူလိုင်",
                                        "သြဂုတ်လ",
                                        "စက်တင်ဘာ",
                                        "အောက်တိုဘာ",
                                        "နိုဝင်ဘာ",
                                        "ဒီဇင်ဘာ")

                val myanArray = arrayOf("ဇန္နဝါရီ",
                    "ေဖေဖာ္ဝါရီ",
                    "မတ္",
                    "ဧၿပီ",
                    "ေမ",
                    "ဇြန္",
                    "ဇူလိုင္",
                    "ၾသဂုတ္လ",
                    "စက္တင္ဘာ",
                    "ေအာက္တိုဘာ",
                    "ႏိုဝင္ဘာ",
                    "ဒီဇင္ဘာ")


                // "zh", "my" and "zu" pick their own arrays; any other language code keeps the
                // English names.
                if (mCurrentLocale.language.toString() == "zh") {
                    tempArray = chineseArray
                } else if (mCurrentLocale.language.toString() == "my") {
                    tempArray = myanArray1
                }else if (mCurrentLocale.language.toString() == "zu"){
                    tempArray = myanArray
                }
                MONTHS_LIST = tempArray
            }
            return MONTHS_LIST
        }
    }
}
