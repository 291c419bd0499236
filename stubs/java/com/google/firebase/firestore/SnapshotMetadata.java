// Stand-in for Firestore's SnapshotMetadata: the in-process store has no cache, so never from cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    public boolean isFromCache() {
        return false;
    }
}
