/*
 * Groups the test reports for one package: its id and short name, an overall TestRank, and one
 * TestData for each entry under the response's nested data object. The parsing constructor walks
 * that object by key, while the no-argument constructor leaves every field null.
 */
package series.test.online.com.onlinetestseries.testreport;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ReportData {
    private String package_id;
    private String package_sort_name;
    private ArrayList<TestData> datas;
    private TestRank test_ranks;

    public ReportData() {
    }

    public ReportData(JSONObject obj, String package_id, String package_sort_name) {
        // With a null obj every field stays null, datas included, so getDatas can return null.
        if (obj != null) {
            this.package_id = package_id;
            this.package_sort_name = package_sort_name;
            // A TestRank is built even when "test_ranks" is missing; it then holds only nulls.
            this.test_ranks = new TestRank(obj.optJSONObject("test_ranks"));
            datas = new ArrayList<>();
            JSONObject obj2 = obj.optJSONObject("data");
            if (obj2 != null) {
                // The tests sit two levels down, under "data" then "data", keyed by name rather
                // than listed in an array. Each value becomes one TestData, in the order
                // JSONObject yields its keys.
                JSONObject data = obj2.optJSONObject("data");
                if (data != null) {
                    Iterator<String> iterator = data.keys();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String ke = iterator.next();
                            datas.add(new TestData(data.optJSONObject(ke)));
                        }
                    }
                }
            }
        }
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_sort_name() {
        return package_sort_name;
    }

    public void setPackage_sort_name(String package_sort_name) {
        this.package_sort_name = package_sort_name;
    }

    public ArrayList<TestData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<TestData> datas) {
        this.datas = datas;
    }

    public TestRank getTest_ranks() {
        return test_ranks;
    }

    public void setTest_ranks(TestRank test_ranks) {
        this.test_ranks = test_ranks;
    }
}
