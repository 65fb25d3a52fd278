package com.cyvelor.onlinestore.models

/**
 * A cart row is the same model as the add-to-cart answer (CartVO).
 */
typealias CartItemVO = CartVO
