/*
 * Loads font files from the app's assets, caches each Typeface by file name in a static map, and
 * sets one on a TextView according to an integer style code.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    /**
     * applyFont tests 1002 to 1006 and the raw codes 1, 2 and 3. It never tests 1000 or 1001, so
     * those fall to the default face.
     */
    public static final int ONLINE_TEST_FONTS = 1000;
    public static final int ONLINE_TEST_FONTS_NORMAL = 1001;
    public static final int ONLINE_TEST_FONTS_MEDIUM = 1002;
    public static final int ONLINE_TEST_FONTS_BOLD = 1003;
    public static final int ONLINE_TEST_FONTS_LIGHT = 1004;
    public static final int ONLINE_TEST_FONTS_POPPINS = 1005;
    public static final int ONLINE_TEST_FONTS_POPPINS_MEDIUM = 1006;

    /**
     * The map is shared for the life of the process with no eviction, so each asset is read once.
     * The key is the asset path relative to the assets root.
     */
    private static Map<String,Typeface> TYPEFACE = new HashMap<>();

    public static Typeface getFonts(Context context,String font){
        Typeface tf = TYPEFACE.get(font);
        if(tf == null){
            tf = Typeface.createFromAsset(context.getAssets(),font);
            TYPEFACE.put(font,tf);
        }
        return tf;
    }

    public static void applyFont(TextView view,int fontType){
        Context mContext = view.getContext();
        int style = fontType;
        Typeface tf = null;
        // Codes 1 and 1003 both give the bold condensed face. Anything unmatched, such as 1001 or
        // 0, gets HelveticaNeueLTCom_MdCn.ttf, the same as 1002.
        if(style == 3){
            tf = getFonts(mContext,"roboto_bold_italic.ttf");
        }else if(style == 1 || style == ONLINE_TEST_FONTS_BOLD){
            tf = getFonts(mContext,"HelveticaNeueLTCom_BdCn.ttf");
        }else if(style == 2){
            tf = getFonts(mContext,"roboto_italic.ttf");
        }
        else if(fontType == ONLINE_TEST_FONTS_MEDIUM){
            tf = getFonts(mContext,"HelveticaNeueLTCom_MdCn.ttf");
        }else if(fontType == ONLINE_TEST_FONTS_LIGHT){
            tf = getFonts(mContext,"HelveticaNeueLTCom-LtCn.ttf");
        }else if (fontType == ONLINE_TEST_FONTS_POPPINS ){
            tf = getFonts(mContext,"Poppins-Regular.ttf");
        }else if (fontType == ONLINE_TEST_FONTS_POPPINS_MEDIUM){
            tf = getFonts(mContext,"Poppins-Medium.ttf");
        }
        else{
            tf = getFonts(mContext,"HelveticaNeueLTCom_MdCn.ttf");
        }
        if(tf != null){
            view.setTypeface(tf);
        }
    }

}
