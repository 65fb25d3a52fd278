/*
 * Mutable logo value and name for an entry; they default to zero and empty text.
 */
package es.welrera.model

class DashboardItem(
    var dashboardItemLogo: Int = 0,
    var dashboardItemName: String = ""
) {
}
