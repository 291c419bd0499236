/*
 * Models a measure-input item, also the fallback for unknown input types, which never offers a
 * preset response.
 */
package com.dravoria.form.model.item

import com.dravoria.form.model.response.Response

data class MeasureItem(
    override var uid:String? = null
):Item(uid){

    override fun hasPendingPassingValues(): Boolean {
        return false
    }

    override fun generatePassingResponse(): Response? {
        return null
    }
    
}
