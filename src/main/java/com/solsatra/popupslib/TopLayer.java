/*
 * Keeps marked views in front within one container view group. Present marks a view with a private
 * Tag instance, and every marked child is raised again whenever a child is added to the container,
 * so later additions can't cover it; Dismiss clears the mark. Present, Dismiss and Refresh do
 * nothing until SetContainer has set a container.
 */
package com.solsatra.popupslib;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TopLayer {
    /**
     * Empty marker class; the instanceof check means a tag set by other code is never taken for a
     * mark.
     */
    private static class Tag {
    }

    private static class TopLayerHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        TopLayerHierarchyChangeListener() {
        }

        public void onChildViewRemoved(View parent, View child) {
        }

        public void onChildViewAdded(View parent, View child) {
            TopLayer.Refresh();
        }
    }

    private static ViewGroup s_container;

    /**
     * Removes the listener from any previous container before switching, and passing null only
     * clears the container. The container holds a single hierarchy listener, so any listener set
     * there before is replaced.
     */
    static void SetContainer(ViewGroup container) {
        if (s_container != null) {
            s_container.setOnHierarchyChangeListener(null);
            s_container = null;
        }
        if (container != null) {
            s_container = container;
            s_container.setOnHierarchyChangeListener(new TopLayerHierarchyChangeListener());
        }
    }

    /**
     * Refresh is posted first and this raise second, so the presented view ends up in front of the
     * other marked views.
     */
    static void Present(final View view) {
        if (s_container != null) {
            view.setTag(new Tag());
            Refresh();
            s_container.post(new Runnable() {
                public void run() {
                    try {
                        view.bringToFront();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    static void Dismiss(View view) {
        if (s_container != null) {
            view.setTag(null);
            Refresh();
        }
    }

    /**
     * Collects the marked children before raising any of them, because bringToFront reorders the
     * children and would shift the indices during the scan. Raising them in their original order
     * keeps their order relative to each other.
     */
    private static void Refresh() {
        if (s_container != null) {
            s_container.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        ArrayList<View> list = new ArrayList<>();
                        for (int i = 0; i < s_container.getChildCount(); i++) {
                            View child = s_container.getChildAt(i);
                            if (child.getTag() instanceof Tag) {
                                list.add(child);
                            }
                        }
                        Iterator<View> it = list.iterator();
                        while (it.hasNext()) {
                            it.next().bringToFront();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
