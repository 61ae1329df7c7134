package model;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.Volume;

/**
 * Tag of a book row in the settings: the book's id when the row was made and one edit code per
 * page, in page order. 'K' keeps a page, 'I' marks an inserted page and 'D' a deleted one; the
 * codes are replayed on the coins' positions when the settings are saved.
 */
public class PdfRowTag implements Serializable {

	public final int originalId;
	public final ArrayList<Character> elements = new ArrayList<Character>();

	public PdfRowTag(Volume volume) {
		this.originalId = volume.id;
		for (int i = 0; i < volume.pages.size(); i++) {
			elements.add('K');
		}
	}
}
