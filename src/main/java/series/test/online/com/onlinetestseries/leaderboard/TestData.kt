/*
 * Gson maps one test's "test_name" and its "toppers_data" list into Topper entries.
 */
package series.test.online.com.onlinetestseries.leaderboard

import com.google.gson.annotations.SerializedName

class TestData(@SerializedName("test_name") val testName : String, @SerializedName("toppers_data") val toppers : List<Topper>)
