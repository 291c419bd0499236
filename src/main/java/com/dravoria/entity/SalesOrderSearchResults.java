/*
 * Binds the paged SearchResults container to SalesProspect elements as its own type.
 */
package com.dravoria.entity;

public class SalesOrderSearchResults extends SearchResults<SalesProspect> {

    public SalesOrderSearchResults() {
    }
}
