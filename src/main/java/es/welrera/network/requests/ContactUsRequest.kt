/*
 * Declares a body type with no fields, so Gson serializes an instance as an empty JSON object.
 */
package es.welrera.network.requests

class ContactUsRequest {

}
