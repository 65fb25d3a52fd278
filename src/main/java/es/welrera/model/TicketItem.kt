/*
 * Mutable ticket image Int and label; they default to zero and empty text.
 */
package es.welrera.model

class TicketItem(
    var imgTicket: Int  = 0,
    var ticketLbl: String = ""
){
}
