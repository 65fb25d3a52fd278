/*
 * Gson model with six nullable filter fields: a keyword that starts empty, plus main category,
 * subcategory, brand, start price and end price values that start at zero, with both prices held
 * as whole-number Ints.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class ProductFilterRequest {

    //keyword
    @SerializedName("keyword")
    var keyword: String?="";

    //mainCategoryId
    @SerializedName("mainCategoryId")
    var mainCategoryId:Int?=0;

    //subCategoryId
    @SerializedName("subCategoryId")
    var subCategoryId:Int?=0;

    //brandId
    @SerializedName("brandId")
    var brandId:Int?=0;

    //startPriceValue
    @SerializedName("startPriceValue")
    var startPriceValue:Int?=0;

    //endPriceValue
    @SerializedName("endPriceValue")
    var endPriceValue:Int?=0;
}
