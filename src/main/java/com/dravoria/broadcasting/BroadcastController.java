/*
 * Empty class with no fields or methods, holding no state.
 */
package com.dravoria.broadcasting;

public class BroadcastController {
}
