package com.obvitra.photoframe.cutphotocollage.freecollage.selection;

/** Told when an item of a view is selected. */
public interface SelectionListener {
	void onSelection(Object selected, SelectionEvent event);

	enum SelectionEvent {
	}
}
