// Stand-in for the framework's Array class: a growable list.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array<T>
{

/** Append an item. */
public void add(T item) { items.add(item); }

/** Iterate the items in order. */
public Iterator<T> iterator() { return items.iterator(); }

private final List<T> items = new ArrayList<>();

}
