/*
 * Gson maps a JSON object holding a "success" flag and a "data" list.
 */
package series.test.online.com.onlinetestseries.leaderboard

import com.google.gson.annotations.SerializedName

data class PackageBaseModel(
    @SerializedName("data")
    val data: List<Data>,
    @SerializedName("success")
    val success: Boolean
)
