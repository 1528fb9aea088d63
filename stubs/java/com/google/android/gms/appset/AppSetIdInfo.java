// Stand-in for Play services' AppSetIdInfo: the app set id handed to an OnSuccessListener.
package com.google.android.gms.appset;

public final class AppSetIdInfo {
    private final String id;

    public AppSetIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
