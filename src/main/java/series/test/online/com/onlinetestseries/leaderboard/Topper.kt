/*
 * One topper entry mapped by Gson, where rank and percentage stay strings as received.
 */
package series.test.online.com.onlinetestseries.leaderboard

import com.google.gson.annotations.SerializedName

data class Topper(@SerializedName("image") val image: String, @SerializedName("name") val name: String,
                  @SerializedName("rank") val rank: String, @SerializedName("obtained_percentage") val percentage: String)
