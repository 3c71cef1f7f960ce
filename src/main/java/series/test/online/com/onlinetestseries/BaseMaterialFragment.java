/*
 * Inflates a subclass layout and wraps it in a view holder that caches view lookups and finds an
 * optional toolbar. It then drives that toolbar's navigation icon, logo, title, subtitle and an
 * options menu rebuilt from one overflow menu resource, with overridable hooks choosing which
 * items show. Header values are written to the state bundle after the subclass's own state, and
 * read back when view state is restored, after which the menu and toolbar are rebuilt. From view
 * creation to view destruction it listens to the shared preferences and rebuilds the menu when the
 * cart count changes. Static helpers send fragment replacement through FragmentTransactionCapture,
 * and a single progress dialog can be shown and hidden.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import series.test.online.com.onlinetestseries.orders.MyOrderListFragment;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.FragmentTransactionCapture;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.UiUtils;

public abstract class BaseMaterialFragment extends DialogFragment
        implements Toolbar.OnMenuItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Passed as all four animation ids by the replace and addToBackStack helpers that take no
     * animation arguments.
     */
    public static int NO_ANIMATION = -1;
    /**
     * Bundle keys used by saveHeaderValues; restoreHeaderValues reads each back with the current
     * field value as its default.
     */
    private static final String NAVIGATION_ICON_REG_ID = "base_navigation_icon_reg_id";
    private static final String SHOW_LOGO = "base_show_logo_key";
    private static final String TITLE = "base_title_key";
    private static final String SUBTITLE = "base_subtitle_key";
    public static final String OVER_FLOW_HIDE_MENU_IDS = "over_flow_hide_menu_id";
    private static final String IS_CHILD_FRAGMENT = "is_child_fragment";
    private static final String SHOW_HAMBURGER_MENU = "SHOW_HAMBURGER_MENU";
    /**
     * Built in onCreate from mActivity, so onAttach must have run first; invalidateOptionMenu uses
     * it to fill the toolbar menu.
     */
    private SupportMenuInflater menuInflater;
    private BaseFragmentViewHolder fragmentViewHolder;
    private FragmentActivity mActivity;
    private boolean childFragment;
    private Handler mHandler;
    private OnFragmentDialogDismissListener onFragmentDialogDismissListener;
    /**
     * Zero means the default up arrow, -1 means leave the navigation icon as it is, and any other
     * value is used as a drawable id.
     */
    private int navIconRegId;
    private boolean showLogo;
    private String title;
    private String subTitle;
    protected ProgressDialog progressDialog;
    /**
     * Ids removed from the overflow item's submenu each time the menu is rebuilt; in this class it
     * is only set from a restored bundle.
     */
    private int[] hideMenuItemIds;
    private boolean showHamburgerMenu;
    /**
     * Both items are looked up again on every menu rebuild, so they always refer to the current
     * menu.
     */
    MenuItem news_announcement;
    public MenuItem clearCartItem;

    public BaseMaterialFragment() {

    }

    /**
     * Hides any loading dialog and unregisters the preference listener added in onViewCreated, so
     * cart count changes stop rebuilding a menu whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
        OnlineTestPreferences.getSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);

    }


    public void setOnFragmentDialogDismissListener(OnFragmentDialogDismissListener onFragmentDialogDismissListener) {
        this.onFragmentDialogDismissListener = onFragmentDialogDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The inflater is bound to the host activity and is reused for every later menu rebuild.
        menuInflater = new SupportMenuInflater(mActivity);
    }


    /**
     * Final, so every subclass gets its view only from getFragmentLayout; the view is not attached
     * to the container here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        return view;
    }

    /**
     * Final, so this order holds for all subclasses: register the listener, build the holder, run
     * the subclass hook, then rebuild the menu and set up the toolbar, both of which need the
     * holder. The host must be MainActivity, since the cast for locking the drawer throws
     * otherwise.
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OnlineTestPreferences.getSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
        fragmentViewHolder = createFragmentViewHolder(view);
        onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        invalidateOptionMenu();
        initializeToolBar();
        ((MainActivity)mActivity).lockDrawer();
    }

    /**
     * Only the cart_count key triggers a rebuild, which refreshes the cart item through
     * invalidateOptionMenu.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("cart_count".equals(key)) {
            invalidateOptionMenu();
        }
    }

    /**
     * Hook that runs once the holder exists and before the menu and toolbar are set up.
     */
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
    }

    public void onDestroyFragmentViewHolder(BaseFragmentViewHolder fragmentViewHolder) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }


    /**
     * Both onAttach overloads forward here; setting mActivity twice to the same host does no harm.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * A null context leaves mActivity unchanged; any other context must be a FragmentActivity, or
     * the cast throws.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            this.mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    public abstract int getFragmentLayout();

    /**
     * Subclasses override this to return a richer holder; later casts of getFragmentViewHolder
     * rely on that type.
     */
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new BaseFragmentViewHolder(view);
    }

    /**
     * Final, so restoring always goes through restoreInstanceState after the view and holder
     * exist.
     */
    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreInstanceState(savedInstanceState);
    }

    /**
     * A null bundle, as on first creation, skips everything. Otherwise subclass state is restored
     * first, then header values, and only then are the menu and toolbar rebuilt from the restored
     * values.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(fragmentViewHolder, savedInstanceState);
            restoreHeaderValues(savedInstanceState);
            invalidateOptionMenu();
            initializeToolBar();
        }
    }

    /**
     * A missing key leaves the field as it was, because each read falls back to the current value.
     */
    private void restoreHeaderValues(Bundle savedInstanceState) {
        this.showHamburgerMenu = savedInstanceState.getBoolean(SHOW_HAMBURGER_MENU, showHamburgerMenu);
        this.title = savedInstanceState.getString(TITLE, title);
        this.subTitle = savedInstanceState.getString(SUBTITLE, subTitle);
        this.navIconRegId = savedInstanceState.getInt(NAVIGATION_ICON_REG_ID, navIconRegId);
        this.showLogo = savedInstanceState.getBoolean(SHOW_LOGO, showLogo);
        if (savedInstanceState.containsKey(OVER_FLOW_HIDE_MENU_IDS)) {
            hideMenuItemIds = savedInstanceState.getIntArray(OVER_FLOW_HIDE_MENU_IDS);
        }
        childFragment = savedInstanceState.getBoolean(IS_CHILD_FRAGMENT, childFragment);
    }

    protected abstract void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState);

    public abstract void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState);

    /**
     * Any exception while writing is printed and swallowed, so later keys may be left unwritten.
     */
    private void saveHeaderValues(Bundle outState) {
        try {
            outState.putBoolean(SHOW_HAMBURGER_MENU, showHamburgerMenu);
            outState.putString(TITLE, title);
            outState.putString(SUBTITLE, subTitle);
            outState.putBoolean(SHOW_LOGO, showLogo);
            outState.putInt(NAVIGATION_ICON_REG_ID, navIconRegId);
            outState.putIntArray(OVER_FLOW_HIDE_MENU_IDS, hideMenuItemIds);
            outState.putBoolean(IS_CHILD_FRAGMENT, isChildFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final: subclass state and header values go into the bundle before the framework adds its
     * own.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void saveInstanceState(Bundle outState) {
        if (outState != null) {
            onSaveInstanceState(fragmentViewHolder, outState);
            saveHeaderValues(outState);
        }
    }

    /**
     * The listener, if any, is told after the dialog has been dismissed and receives this
     * fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onFragmentDialogDismissListener != null) {
            onFragmentDialogDismissListener.onDismiss(this);
        }
    }

    /**
     * Clearing first keeps items from being added twice on repeated calls. The click listener is
     * set again, then the cart and news items are updated after inflation because they must
     * already exist in the menu. Nothing happens when there is no toolbar.
     */
    protected final void invalidateOptionMenu() {
        if (isToolbarExist()) {
            fragmentViewHolder.toolbar.getMenu().clear();
            fragmentViewHolder.toolbar.setOnMenuItemClickListener(this);
            onCreateOptionsMenu(fragmentViewHolder.toolbar.getMenu(), menuInflater);
            if (isShowFilterMenu())
                UiUtils.updateCartMenuItem(getActivity(), fragmentViewHolder.toolbar.getMenu());
            if (isShowNewsAnnouncementMenu())
                UiUtils.updateNewsAnnouncement(getActivity(), fragmentViewHolder.toolbar.getMenu());
        }
    }

    private boolean isToolbarExist() {
        return fragmentViewHolder != null && fragmentViewHolder.toolbar != null;
    }

    public void setChildFragment(boolean childFragment) {
        this.childFragment = childFragment;
    }

    public boolean isChildFragment() {
        return childFragment;
    }

    public BaseFragmentViewHolder getFragmentViewHolder() {
        return fragmentViewHolder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The hamburger flag overrides the stored id; then 0 becomes the up arrow and -1 returns
     * before any icon is set. For example, id 0 with the flag off gives material_ic_up, and with
     * the flag on the -1 case is never reached. The click listener is set in every case, even when
     * -1 leaves the icon unchanged.
     */
    private void changeNavigationIcon() {
        if (isToolbarExist()) {
            Toolbar toolbar = getFragmentViewHolder().getToolbar();
            toolbar.setNavigationOnClickListener(getOnClickListener());
            int navIconRegId = this.navIconRegId;
            if (showHamburgerMenu) {
                navIconRegId = R.drawable.material_three_bar;
            }
            if (navIconRegId == 0) {
                navIconRegId = R.drawable.material_ic_up;
            } else if (navIconRegId == -1) {
                return;
            }
            toolbar.setNavigationIcon(navIconRegId);
        }
    }

    /**
     * The title is applied even when null, while a null subtitle is skipped and leaves any earlier
     * subtitle in place.
     */
    private void changeTitle() {
        if (isToolbarExist()) {
            getFragmentViewHolder().getToolbar().setTitle(title);
        }
    }

    private void changeSubTitle() {
        if (isToolbarExist() && subTitle != null) {
            getFragmentViewHolder().getToolbar().setSubtitle(subTitle);
        }
    }

    /**
     * The drawable comes from getLogo, so subclasses can change it.
     */
    private void changeLogo() {
        if (isToolbarExist() && showLogo) {
            getFragmentViewHolder().getToolbar().setLogo(getResources().getDrawable(getLogo()));
        }
    }

    /**
     * Each step checks for the toolbar itself, so calling this without a toolbar does nothing.
     */
    private void initializeToolBar() {
        changeNavigationIcon();
        changeLogo();
        changeTitle();
        changeSubTitle();
    }

    protected int getLogo() {
        return R.drawable.name_logo;
    }

    /**
     * A new listener is built on each call. It acts only when the host is MainActivity: if
     * onPopBackStack returns true the fragment has handled the click, otherwise the activity's
     * navigation handler runs.
     */
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof MainActivity) {
                    if (!onPopBackStack()) {
                        ((MainActivity) mActivity).onNavigationIconClick();
                    }
                }
            }
        };
    }

    /**
     * Subclasses return true when they handle the navigation click themselves.
     */
    public boolean onPopBackStack() {
        return false;
    }

    /**
     * The value is stored even before the view exists; initializeToolBar in onViewCreated applies
     * it then.
     */
    public void setTitle(String title) {
        this.title = title;
        changeTitle();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        changeSubTitle();
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setNavigationIcon(int navigationIcon) {
        this.navIconRegId = navigationIcon;
        changeNavigationIcon();
    }

    public void setShowHamburgerMenu(boolean showHamburgerMenu) {
        this.showHamburgerMenu = showHamburgerMenu;
        changeNavigationIcon();
    }

    /**
     * Share and clear-cart follow their own hooks, while filter, cart, calculator and overflow are
     * chosen by the first true hook of filter, calculator, overflow, or none. With the defaults
     * (only isShowOverFlowMenu true) only the overflow item is visible. The clear-cart branch
     * first hides filter and cart, but a true filter hook shows them again. In the filter branch
     * the overflow item keeps its inflated visibility.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isToolbarExist()) {
            inflater.inflate(R.menu.material_overflow_menu, menu);
            MenuItem   item = menu.findItem(R.id.over_flow_item);

            MenuItem filterMenuItem = menu.findItem(R.id.edu_list_filter);

            MenuItem mCartItem = menu.findItem(R.id.cart_menu);
            clearCartItem = menu.findItem(R.id.cart_clear_menu);

            MenuItem calculator = menu.findItem(R.id.calculator);

            MenuItem shareItem = menu.findItem(R.id.share_app);
            news_announcement = menu.findItem(R.id.news_announcement);
            news_announcement.setVisible(false);
            int hideItemIds[] = hideMenuItemIds;
            clearCartItem.setVisible(false);
            if (isShowClearCart()) {
                filterMenuItem.setVisible(false);
                mCartItem.setVisible(false);
            }
            if (isShowFilterMenu()) {
                filterMenuItem.setVisible(true);
                mCartItem.setVisible(true);
                calculator.setVisible(false);
            }
            else if (isShowCalculator()) {
                filterMenuItem.setVisible(false);
                mCartItem.setVisible(false);
                calculator.setVisible(true);
                item.setVisible(false);
            } else if (isShowOverFlowMenu()) {
                filterMenuItem.setVisible(false);
                mCartItem.setVisible(false);
                calculator.setVisible(false);
                item.setVisible(true);
            } else {
                filterMenuItem.setVisible(false);
                mCartItem.setVisible(false);
                calculator.setVisible(false);
                item.setVisible(false);
            }

            if (isShowShareMenu()) {
                shareItem.setVisible(true);
            }else {
                shareItem.setVisible(false);
            }

            if (isShowClearCart()) {
                clearCartItem.setVisible(true);
            }else {
                clearCartItem.setVisible(false);
            }

            // Removal runs last, on the overflow item's submenu, so hidden ids win over the menu
            // resource.
            if (item != null) {
                if (hideItemIds != null && hideItemIds.length > 0) {
                    for (int hideItemId : hideItemIds) {
                        item.getSubMenu().removeItem(hideItemId);
                    }
                }
            }
        }
    }

    /**
     * Default visibility hooks that subclasses override; with none overridden only the overflow
     * item is shown.
     */
    protected boolean isShowCalculator() {
        return false;
    }

    protected boolean isShowOverFlowMenu() {
        return true;
    }

    protected boolean isShowShareMenu() {
        return false;
    }

    protected boolean isShowFilterMenu() {
        return false;
    }

    protected boolean isShowClearCart() {  return false;  }

    protected boolean isShowNewsAnnouncementMenu() {
        return false;
    }

    /**
     * Final, so toolbar clicks and options menu clicks share onOptionsItemSelected.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    /**
     * Dashboard, profile, documents and orders open through CommonUtils.addFragment; settings and
     * news go onto the back stack in fragment_container; both share ids open the share flow.
     * Unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_item_dashboard) {
            DashboardFragment mFragment = new DashboardFragment();
            CommonUtils.addFragment(mFragment,mActivity);
            return true;
        } else if (i == R.id.menu_item_profile) {
            StudentProfileFragment mFragment = new StudentProfileFragment();
            CommonUtils.addFragment(mFragment,mActivity);
            return true;
        } else if (i == R.id.menu_item_mydocument) {
            UploadDocumentsFragment mFragment = new UploadDocumentsFragment();
            CommonUtils.addFragment(mFragment,mActivity);
            return true;
        } else if (i == R.id.menu_item_myorder) {
            MyOrderListFragment mFragment = new MyOrderListFragment();
            CommonUtils.addFragment(mFragment,mActivity);
            return true;
        } else if (i == R.id.menu_item_setting) {
            SettingFragment mFragment = new SettingFragment();
            addToBackStack(mActivity, mFragment);
            return true;
        } else if (i == R.id.share_app) {
            CommonUtils.shareApp(mActivity);
            return true;
        }else if (i == R.id.news_announcement) {
            NewsAnnouncementFragment mFragment = new NewsAnnouncementFragment();
            addToBackStack(mActivity, mFragment);
            return true;
        }else if (i == R.id.menu_item_share) {
            CommonUtils.shareApp(mActivity);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode){
            // The call permission is the only request handled here; on a grant it goes straight on
            // to place the call.
            case CommonUtils.REQUEST_CODE_CALL_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the phone call

                    Toast.makeText(getActivity().getApplicationContext(), "Permission granted",
                            Toast.LENGTH_SHORT).show();

                    // call intent
                    CommonUtils.intentToCall(getActivity());
                } else {

                    // permission denied
                    Toast.makeText(getActivity().getApplicationContext(), "Permission denied",
                            Toast.LENGTH_SHORT).show();
                }
                return;
        }

    }


    /**
     * A null activity is ignored, so a detached fragment can call this without effect.
     */
    public static void addToBackStack(FragmentActivity activity, BaseMaterialFragment fragment) {
        if (activity == null)
            return;
        addToBackStack(activity.getSupportFragmentManager(), fragment);
    }


    /**
     * Uses R.id.fragment_container as the default container.
     */
    public static void addToBackStack(FragmentManager fragmentManager, BaseMaterialFragment fragment) {
        addToBackStack(fragmentManager, fragment, R.id.fragment_container);

    }

    /**
     * Adds to the back stack with NO_ANIMATION for all four animations.
     */
    public static void addToBackStack(FragmentManager fragmentManager, BaseMaterialFragment fragment, int resId) {
        replace(fragmentManager, resId, fragment, NO_ANIMATION, NO_ANIMATION, NO_ANIMATION, NO_ANIMATION, true);
    }

    /**
     * Same as addToBackStack but without a back stack entry.
     */
    public static void replace(FragmentManager fragmentManager, int resId, BaseMaterialFragment fragment) {
        replace(fragmentManager, resId, fragment, NO_ANIMATION, NO_ANIMATION, NO_ANIMATION, NO_ANIMATION, false);
    }

    /**
     * Replaces without adding to the back stack either way.
     *
     * @param noAnimation true to pass {@link #NO_ANIMATION} as animations, false to pass 0
     */
    public static void replace(FragmentManager fragmentManager, int resId, BaseMaterialFragment fragment, boolean noAnimation) {
        if (noAnimation) {
            replace(fragmentManager, resId, fragment);
        } else {
            replace(fragmentManager, resId, fragment, 0, 0, 0, 0, false);
        }
    }

    /**
     * A null manager is ignored; otherwise the transaction is left entirely to
     * FragmentTransactionCapture.
     */
    public static void replace(FragmentManager manager, int resId, BaseMaterialFragment fragment, int enterAnimId, int exitAnimId, int popEnterAnimId, int popExitAnimId, boolean isAddToBackStack) {
        if (manager != null) {
            FragmentTransactionCapture.replace(manager, resId, fragment, enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId, isAddToBackStack);
        }
    }

    /**
     * Any exception from the pop is caught and ignored.
     */
    public static void popBackStack(FragmentManager manager) {
        if (manager != null) {
            try {
                manager.popBackStack();
            } catch (Exception e) {
                //nop
            }
        }
    }

    public static void popBackStackTo(FragmentManager fm, FragmentManager.BackStackEntry mEntry) {
        FragmentTransactionCapture.popBackStackTo(fm, mEntry, 1);
    }

    public interface OnFragmentDialogDismissListener {
        void onDismiss(BaseMaterialFragment fragment);
    }

    /**
     * An existing dialog is reused, so repeated calls only change its message. It cannot be
     * cancelled by the user. Exceptions during creation or show are swallowed, and the field is
     * returned as it stands, which may be null.
     */
    public ProgressDialog showLoadingDialog(Context context, String message) {
        try {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(context, R.style.progressDialog);
            }
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
        } catch (Exception e) {
            //no-op
        }
        return this.progressDialog;
    }

    /**
     * Dismisses only a dialog that is showing while the activity is not finishing; a null activity
     * throws inside the try and is ignored. The finally always clears the field, so the next show
     * builds a new dialog.
     */
    public void hideLoadingDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }
    }

    /**
     * Holds the root view and a map of views found by id, so repeated lookups avoid searching the
     * view tree again.
     */
    public static class BaseFragmentViewHolder {
        private View rootView;
        private Map<Integer, View> viewMap;
        public Toolbar toolbar;

        public BaseFragmentViewHolder(View rootView) {
            this.rootView = rootView;
            this.viewMap = new HashMap<>();
            // Stays null when the layout has no R.id.toolBar view; every toolbar step in the
            // fragment is then skipped.
            this.toolbar = (Toolbar) getViewById(R.id.toolBar);
        }

        public final View getRootView() {
            return rootView;
        }



        public final Toolbar getToolbar() {
            return toolbar;
        }

        /**
         * Found views are cached by id, but a miss is not, so a missing id is searched again on
         * each call. The cast is unchecked, so a wrong type only fails where the result is used.
         */
        public <T extends View> T getViewById(int id) {
            View view = viewMap.get(id);
            if (view == null) {
                view = getRootView().findViewById(id);
                if (view != null) {
                    viewMap.put(id, view);
                }
            }
            return (T) view;
        }
    }

    /**
     * Overridable hook that does nothing here.
     */
    public void resetMenu() {
        // no-op
    }
}
