/*
 * Binds the paged SearchResults container to RepairOrder elements as its own type.
 */
package com.dravoria.entity;

public class RepairOrderSearchResults extends SearchResults<RepairOrder> {

    public RepairOrderSearchResults() {
    }
}
