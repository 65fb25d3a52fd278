/*
 * Status code with its description; the property names double as JSON keys.
 */
package es.welrera.data.vos

class NRCStatusVO (val code: Long = 0,
                   val desc: String? = "")
