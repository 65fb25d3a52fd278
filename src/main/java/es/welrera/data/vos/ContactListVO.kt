/*
 * Wraps a reassignable list of MyContactVO entries under the JSON key contactList.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ContactListVO(
    @SerializedName("contactList") var contactList: List<MyContactVO>
)
