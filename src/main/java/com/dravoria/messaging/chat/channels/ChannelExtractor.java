package com.dravoria.messaging.chat.channels;

/**
 * This class declares no fields, constructors or methods.
 */
public class ChannelExtractor {
}
