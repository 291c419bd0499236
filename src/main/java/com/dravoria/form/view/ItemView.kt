package com.dravoria.form.view

import android.content.Context
import android.view.LayoutInflater

import com.dravoria.databinding.ViewItemBinding
import com.dravoria.form.model.item.Item

/**
 * Row for an item of an input type without its own view: only the name and the note icon.
 */
class ItemView(context: Context, item: Item) : GenericItemView(context) {
    init {
        ViewItemBinding.inflate(LayoutInflater.from(context), this, true)
        genericInit(item)
    }
}
