/*
 * Holds one top-up amount as text, not as a number, and is empty by default.
 */
package es.welrera.model

class TopUpAmtItem (
    var topupAmt: String = ""
)
{
}
