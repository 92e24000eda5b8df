// Stand-in for Google Play Games (not part of this project): achievements of the signed-in local player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    public static class Achievements {
        /**
         * Only adds the id to the client's own list, skipping duplicates; nothing is sent to Play
         * Games.
         */
        public static void unlock(GoogleApiClient client, String id) {
            if (!client.unlockedAchievements.contains(id)) {
                client.unlockedAchievements.add(id);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, client.unlockedAchievements);
        }
    }
}
