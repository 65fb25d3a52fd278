/*
 * Declares an empty class with no members or behavior.
 */
package es.welrera.ui.home

class OperatorOtherDetailFragment {
}
