/*
 * Lists phone numbers as text rows and turns a tap into a call prompt. Each bind attaches the same
 * handler to the row, its cl_phone layout and its tv_phone text, and onTapPhone either asks for
 * CALL_PHONE permission or, once it is granted, shows a PhoneCallDialog for that number through
 * the supplied fragment manager.
 */
package es.welrera.adapter

import android.app.Activity
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.dialog.PhoneCallDialog

class PhoneListAdapter(private val activity: Activity, private val childFragmentManager: FragmentManager, private val phoneList: List<String>) :
    RecyclerView.Adapter<PhoneListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.phone_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val phone = phoneList[position]
        holder.phoneNo.text = phone
        holder.itemView.setOnClickListener{ onTapPhone(phone)}
        // The inner views get listeners too, so a tap reaches onTapPhone whichever view consumes
        // it.
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_phone).setOnClickListener{onTapPhone(phone)}
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_phone).setOnClickListener{onTapPhone(phone)}
    }

    override fun getItemCount(): Int {
        return phoneList.size
    }

    /**
     * Looks up tv_phone once per holder, so later binds reuse the reference.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var phoneNo: TextView

        init {
            phoneNo = view.findViewById(R.id.tv_phone) as TextView
        }
    }

    /**
     * Without the permission, a tap only starts the system request, whose result goes to the
     * activity's onRequestPermissionsResult with code 334; no dialog opens, so the user must tap
     * again after granting.
     */
    private fun onTapPhone(phoneNo: String) {
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                android.Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf<String>(android.Manifest.permission.CALL_PHONE),
                334
            )

        } else {
            val phoneCallDialog = PhoneCallDialog(phoneNo)
            phoneCallDialog.show(childFragmentManager, "Dialog")
        }
    }
}
