/*
 * Single-method callback that delivers a String on click.
 */
package com.dravoria.messaging.chat.listeners;

public interface InputOnClickListener {

    void onClick(String text);
}
