// Stand-in for Firestore's CollectionReference: the query over a whole collection.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {

    CollectionReference(String collectionPath) {
        super(collectionPath, new ArrayList<>(), new ArrayList<>(), 0);
    }
}
