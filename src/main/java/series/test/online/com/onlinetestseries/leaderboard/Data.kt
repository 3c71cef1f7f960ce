/*
 * Gson fills the four constructor properties from the server's keys. As a Kotlin data class, its
 * equality and copy use only those four, not the list declared in the body.
 */
package series.test.online.com.onlinetestseries.leaderboard

import com.google.gson.annotations.SerializedName

/**
 * One leaderboard package: its tab name, its tests with their toppers, and the error the server
 * gives instead when the package has no leaderboard. customTopperList is filled after parsing.
 */
data class Data(@SerializedName("sort_name") val sort_name: String,
                @SerializedName("toppers") val toppers: List<TestData>,
                @SerializedName("error_code") val error_code: String,
                @SerializedName("error") val error: String) {
    /**
     * Typed Any so test-name strings and Topper entries can share one list, which is the shape
     * LeaderboardListingFragment.setData expects.
     */
    var customTopperList: ArrayList<Any> = ArrayList()
}
