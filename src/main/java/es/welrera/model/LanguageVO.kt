/*
 * Nullable name and image Int for a language entry; they default to empty text and zero.
 */
package es.welrera.model

class  LanguageVO(var name: String? = "",
                  var image: Int? = 0
) {
}
