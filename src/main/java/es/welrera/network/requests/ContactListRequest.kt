/*
 * Carries one search string, sent by Gson under the key searchQuery.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class ContactListRequest(
    @SerializedName("searchQuery")
    var searchQuery: String,
) {
}
