package com.xj.anylogic.engine.internal.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;

/**
 * The read-only iterator views pass elements through and refuse every change of the collection.
 */
class IteratorWrapperTest {

	@Test
	void readOnlyViewsRefuseChanges() {
		List<String> list = new ArrayList<>(Arrays.asList("a", "b"));

		IteratorWrapper<String> it = new IteratorWrapper<>(list.iterator());
		assertEquals("a", it.next());
		assertThrows(UnsupportedOperationException.class, it::remove);

		ListIterator<String> li = new GuardedListIterator<>(list.listIterator(1));
		assertEquals("b", li.next());
		assertEquals("b", li.previous());
		assertThrows(UnsupportedOperationException.class, () -> li.set("c"));
		assertThrows(UnsupportedOperationException.class, () -> li.add("c"));
		assertThrows(UnsupportedOperationException.class, li::remove);
		assertEquals(Arrays.asList("a", "b"), list);
	}
}
