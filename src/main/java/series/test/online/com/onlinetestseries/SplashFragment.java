/*
 * Splash screen fragment that supplies the layout_splash layout and a matching view holder to the
 * shared fragment base. On creation it recolours the status bar. Its state save and restore hooks
 * are intentionally empty.
 */
package series.test.online.com.onlinetestseries;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SplashFragment extends BaseMaterialFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor and the system bar background flag exist only from API 21, so
        // older devices keep the default status bar.
        if(Build.VERSION.SDK_INT>=21){
            Window window = getActivity().getWindow();
            // The status bar colour set on the next line is drawn only while the window draws the
            // system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.splash_status_color));
        }

    }

    @Override
    public SplashFragmentViewHolder createFragmentViewHolder(View rootView) {
        return  new SplashFragmentViewHolder(rootView);
    }

    @Override
    public SplashFragmentViewHolder getFragmentViewHolder() {
        // The cast holds because createFragmentViewHolder is the only place this fragment builds a
        // holder, and it always builds a SplashFragmentViewHolder.
        return (SplashFragmentViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_splash;
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    /**
     * Holder for the splash layout; it adds no behaviour beyond the base holder.
     */
    public class SplashFragmentViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder{
        TextView splashText, splashBottomText;
        public SplashFragmentViewHolder(View rootView) {
            super(rootView);

        }
    }
}
