/*
 * Lists notifications in a RecyclerView, one row with title, message and time per NotificatonVO,
 * and passes taps to a NotificationListDelegate. The adapter keeps the very list it was given, and
 * setData refills that list in place, so the caller's list changes too.
 */
package es.welrera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.data.vos.NotificatonVO
import es.welrera.delegates.NotificationListDelegate

class NotificationAdapter(private var notiList: MutableList<NotificatonVO>, val mDelegate: NotificationListDelegate) : RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var notiTitle: TextView = view.findViewById(R.id.noti_title)
        var notiMsg: TextView = view.findViewById(R.id.noti_msg)
        var notiTime:TextView = view.findViewById(R.id.noti_time)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification, parent, false)

        return MyViewHolder(view)
    }



    override fun getItemCount(): Int {
        return notiList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val notification = notiList[position]
        holder.notiTitle.text = notification.title
        holder.notiMsg.text = notification.message
        holder.notiTime.text = notification.createdTime
        // The position and notification are captured when the row is bound, so a tap reports the
        // values from that bind.
        holder.itemView.setOnClickListener{
            mDelegate.onTapNotification(position, notification)
        }
    }

    fun setData(salesHistory: List<NotificatonVO>) {
        notiList.clear()
        notiList.addAll(salesHistory)
        // Every row is redrawn, since the list may have changed in any way.
        notifyDataSetChanged()
    }

}
