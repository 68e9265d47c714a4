package com.yixia.fragmentmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yixia.fragmentmanager.anim.FragmentAnimator;

import java.util.List;

/**
 * The stack rules on one FragmentManager. Pages are tagged, and back-stack entries named, by class name; a
 * root page is an entry of its own, so "more than one entry" means a page can be popped.
 */
final class FragmentStack {

    /**
     * While set, a pop runs with this exit animation for the leaving pages (0: none) and none for
     * the page shown again.
     */
    static Integer popAnimOverride;

    private FragmentStack() {
    }

    static String tagOf(Object fragment) {
        return fragment.getClass().getName();
    }

    private static boolean stateSaved(FragmentManager fm) {
        if (fm.isStateSaved()) {
            FragmentStackManager.get().report(
                    new IllegalStateException("Fragment stack changed after the host saved its state"));
            return true;
        }
        return false;
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (stateSaved(fm)) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, FragmentHolder root) {
        String tag = tagOf(root);
        commit(fm, fm.beginTransaction().add(containerId, (Fragment) root, tag).addToBackStack(tag));
    }

    /**
     * Adds several roots to one container (not to the back stack); only showPosition stays shown.
     */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, FragmentHolder... roots) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment f = (Fragment) roots[i];
            ft.add(containerId, f, tagOf(f));
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        commit(fm, ft);
    }

    /**
     * Pushes to over from, in from's container; from is hidden until to is popped.
     */
    static void start(Fragment from, FragmentHolder to) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentAnimator a = to.getSupportDelegate().getFragmentAnimator();
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit())
                .add(from.getId(), (Fragment) to, tag)
                .hide(from)
                .addToBackStack(tag);
        commit(fm, ft);
    }

    /**
     * Shows show and hides hide, or every other page of show's container when hide is null.
     */
    static void showHide(FragmentHolder show, FragmentHolder hide) {
        Fragment s = (Fragment) show;
        FragmentManager fm = s.getFragmentManager();
        if (fm == null || show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show(s);
        if (hide != null) {
            ft.hide((Fragment) hide);
        } else {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f != s && f.getId() == s.getId()) {
                    ft.hide(f);
                }
            }
        }
        commit(fm, ft);
    }

    static void pop(FragmentManager fm) {
        if (fm != null && fm.getBackStackEntryCount() > 1 && !stateSaved(fm)) {
            fm.popBackStack();
        }
    }

    /**
     * Pops every page above the last page of class target (and that page too if included).
     */
    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget) {
        if (fm != null && target != null && !stateSaved(fm)) {
            fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
    }

    /**
     * popTo run at once with popAnim as the leaving pages' animation (0: none), then after.
     */
    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget, Runnable after, int popAnim) {
        if (fm == null || target == null || stateSaved(fm)) {
            return;
        }
        popAnimOverride = popAnim;
        try {
            fm.popBackStackImmediate(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } finally {
            popAnimOverride = null;
        }
        if (after != null) {
            after.run();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends FragmentHolder> T find(FragmentManager fm, Class<T> cls) {
        if (fm == null || cls == null) {
            return null;
        }
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getClass() == cls) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * The page under fragment in its container, or null when it is the bottom one.
     */
    static FragmentHolder preOf(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> list = fm.getFragments();
        for (int i = list.indexOf(fragment) - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof FragmentHolder && f.getId() == fragment.getId()) {
                return (FragmentHolder) f;
            }
        }
        return null;
    }

    /**
     * The top shown page of fm, descending into the shown pages of its children.
     */
    static FragmentHolder active(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof FragmentHolder && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                FragmentHolder child = active(f.getChildFragmentManager());
                return child != null ? child : (FragmentHolder) f;
            }
        }
        return null;
    }

    /**
     * Offers a back press to the top page, then to each parent; true when one consumed it.
     */
    static boolean dispatchBack(FragmentManager fm) {
        FragmentHolder top = active(fm);
        for (Fragment f = (Fragment) top; f != null; f = f.getParentFragment()) {
            if (f instanceof FragmentHolder && ((FragmentHolder) f).onBackPressedSupport()) {
                return true;
            }
        }
        return false;
    }
}
