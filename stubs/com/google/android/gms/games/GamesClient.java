// Stand-in for Google Play Games services: it shows no pop-ups.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View viewForPopups;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
