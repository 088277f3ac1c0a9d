/*
 * Lists the view areas that a presentable reports as a menu and navigates to the one chosen. Each
 * entry shows the area's title, or its map key when the title is null. Entries are added in
 * HashMap iteration order. Choosing an entry calls navigateTo on that area.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.MenuChooser;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.HashMap;
import java.util.Map;

final class ViewAreaNavigator
    extends MenuChooser
{

	ViewAreaNavigator(final Presentation p, final Presentable presentable)
	{
		super(Messages.viewAreasTitle, p, presentable);
		final Map<String, ViewArea> areas = new HashMap<String, ViewArea>();
		presentable.getViewAreas(areas);
		for (Map.Entry<String, ViewArea> e : areas.entrySet())
		{
			final ViewArea a = e.getValue();
			final String s = a.title != null ? a.title : e.getKey();
			addEntry(a, s, e.getKey());
		}
	}

	private static void navigateArea(final ViewArea va)
	{
		va.navigateTo();
	}

	@Override
	public final void onEntrySelected(final Object choice)
	{
		final ViewArea va = (ViewArea) choice;
		navigateArea(va);
	}

}
