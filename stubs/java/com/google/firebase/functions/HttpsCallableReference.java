// Stand-in for Cloud Functions' HttpsCallableReference: calls one function of the in-process chat backend.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return ChatBackend.call(name, data);
    }
}
