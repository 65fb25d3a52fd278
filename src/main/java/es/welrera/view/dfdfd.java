/*
 * Declares an empty public class with no fields or methods.
 */
package es.welrera.view;

public class dfdfd {

}
