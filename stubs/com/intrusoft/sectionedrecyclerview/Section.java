// Stand-in for the SectionedRecyclerView library, which no registry serves: only the members this app calls.
package com.intrusoft.sectionedrecyclerview;

import java.util.List;

/** A section (group) of a sectioned list and its child rows. */
public interface Section<C> {

    List<C> getChildItems();
}
