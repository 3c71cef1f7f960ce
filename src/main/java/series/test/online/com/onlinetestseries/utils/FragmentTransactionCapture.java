/*
 * Defers fragment transactions while a shared static flag says state is saved, and runs them at
 * once otherwise. replace, popBackStackTo, remove and removeAllFragments each wrap their work in a
 * Runnable and hand it to executeAction, which queues or runs it. removeFragmentByTag finds the
 * fragment first and then delegates to remove. After setSaveState(false), executePendingEvents
 * replays the queue in call order, and because the flag and queue are static, every
 * FragmentManager shares them.
 */
package series.test.online.com.onlinetestseries.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;

public class FragmentTransactionCapture {

    /**
     * The flag starts true, so actions requested before the first setSaveState(false) are queued
     * rather than run.
     */
    private static boolean mStateSave = true;
    private static final ArrayList<Runnable> capturedEvent = new ArrayList<>();

    /**
     * Clearing the flag does not drain the queue; executePendingEvents must still be called
     * afterwards.
     */
    public static void setSaveState(boolean saveState) {
        mStateSave = saveState;
    }

    public static void replace(final FragmentManager fm,
                               final int targetFragmentId, final BaseMaterialFragment fragment,
                               final int enterAnim, final int exitAnim, final int popEnterAnim,
                               final int popExitAnim, final boolean isAddToBackStack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Setting all four to NO_ANIMATION selects the default f_enter, f_exit,
                // f_pop_enter and f_pop_exit set; any other combination is passed through as
                // given.
                if (enterAnim == BaseMaterialFragment.NO_ANIMATION
                        && exitAnim == BaseMaterialFragment.NO_ANIMATION
                        && popEnterAnim == BaseMaterialFragment.NO_ANIMATION
                        && popExitAnim == BaseMaterialFragment.NO_ANIMATION) {
                    ft.setCustomAnimations(R.anim.f_enter, R.anim.f_exit,
                            R.anim.f_pop_enter, R.anim.f_pop_exit);
                } else {
                    ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim,
                            popExitAnim);
                }
                try {
                    // The class name is both the tag and the back stack name, so
                    // removeFragmentByTag with that name finds this fragment.
                    ft.replace(targetFragmentId, fragment,
                            fragment.getClass().getName());
                    if (isAddToBackStack) {
                        OnlineTestLog.e(fragment.getClass().getName());
                        ft.addToBackStack(fragment.getClass().getName());
                    }
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executeAction(runnable);
    }

    public static void popBackStackTo(final FragmentManager fm,
                                      final FragmentManager.BackStackEntry entry, final int flag) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    fm.popBackStack(entry.getId(), flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executeAction(runnable);
    }

    public static void removeFragmentByTag(final FragmentManager fm,final String tag){
        // The lookup runs immediately even while actions are queued; only the removal is deferred.
        Fragment f = fm.findFragmentByTag(tag);
        if(f != null){
            remove(fm,f);
        }
    }

    public static void remove(final FragmentManager fm, final Fragment fragment) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    fm.beginTransaction().remove(fragment).commit();
                } catch (IllegalStateException exception) {
                    // A plain commit throws IllegalStateException once state is saved, so the
                    // retry uses commitAllowingStateLoss instead.
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        };
        executeAction(runnable);
    }

    public static void removeAllFragments(final FragmentManager fm, final int flag) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The null and empty checks run when the action executes, not when it is queued.
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
                    // Pops back to the oldest entry at once. With POP_BACK_STACK_INCLUSIVE as the
                    // flag, that entry goes too and the stack is emptied.
                    fm.popBackStackImmediate(entry.getId(), flag);
                }
            }
        };
        executeAction(runnable);
    }

    // Queues the action while state is saved, otherwise runs it right away.
    private static void executeAction(Runnable runnable) {
        if (mStateSave) {
            capturedEvent.add(runnable);
        } else {
            runnable.run();
        }
    }

    public static void executePendingEvents() {
        if (!mStateSave) {
            // Actions are taken from the front, so they run first-in first-out. Anything they
            // request meanwhile runs directly, because the flag is false.
            while (capturedEvent.size() > 0) {
                Runnable runnable = capturedEvent.remove(0);
                runnable.run();
            }
        }
    }
}
