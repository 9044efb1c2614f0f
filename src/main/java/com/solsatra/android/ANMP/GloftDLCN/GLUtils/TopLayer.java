/*
 * Keeps marked views above their siblings in one static container. Present marks a view with a
 * private Tag and Dismiss clears that mark. Every refresh, and every child added to the container,
 * posts a pass that brings each tagged child to the front in child order. SetContainer must run
 * before Present, which posts to the container directly.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TopLayer
{
	private static ViewGroup container;

	public static void Dismiss(final View view)
	{
		// Clears any tag at all, so a tag set elsewhere on the view is lost as well.
		view.setTag(null);
		Refresh();
	}

	public static void Present(final View view)
	{
		view.setTag(new Tag());
		Refresh();

		// Posted after the refresh pass, so the presented view ends up in front of the other
		// tagged views.
		container.post(new Runnable()
		{
			public void run()
			{
				try
				{
					view.bringToFront();
				}
				catch (Exception e)
				{
				}					
			}
		});
	}
	
	private static void Refresh()
	{
		// Without a container, tags are still set but no views are reordered.
		if(container == null) return;

		container.post(new Runnable()
		{
			public void run()
			{
				// The tagged views are collected first because bringToFront reorders the children
				// that the loop indexes.
				ArrayList<View> topLayer = new ArrayList<View>();

				final int count = container.getChildCount();
				for(int i=0; i<count; i++)
				{
					final View view = container.getChildAt(i);
					if(view.getTag() instanceof Tag) topLayer.add(view);
				}

				for(View view : topLayer)
				{
					view.bringToFront();
				}
			}
		});
	}

	public static void SetContainer(ViewGroup container)
	{
		TopLayer.container = container;
		container.setOnHierarchyChangeListener(new HierarchyChangeListener());
	}

	private static class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener
	{
		@Override
		public void onChildViewAdded(View parent, View child)
		{
			Refresh();
		}
		
		@Override
		public void onChildViewRemoved(View parent, View child)
		{
		}
	}
	
	private static class Tag	{	}
}
