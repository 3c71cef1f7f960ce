/*
 * Gives Gson the full generic type List<Country?>? for parsing country lists.
 */
package series.test.online.com.onlinetestseries.loginsignup

import com.google.gson.reflect.TypeToken
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country

internal class CountryListType : TypeToken<List<Country?>?>()
