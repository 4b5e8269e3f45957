/*
 * Keeps four index-aligned lists: originals, thumbnails, one editor list per photo and the edited
 * results. Methods that change editors run under the instance lock and never touch the result.
 * Only invalidate rebuilds a result, starting from getSource (the original, or its thumbnail when
 * the original is null) and passing it through each editor in sorted order. shuffle permutes the
 * lists together so an index always names the same photo across them.
 */
package com.prisatro.music.util;

import android.graphics.Bitmap;

import com.prisatro.music.model.ImageAddTextEditor;
import com.prisatro.music.model.ImageEditors;
import com.prisatro.music.model.ImageFilterEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the photos of a slide being made and the edits on each: the original bitmaps (kept
 * immutable, so no editor can draw on them), their thumbnails, a list of editors per photo kept
 * in priority order (crop, filter, then text), and the edited bitmaps that result. At most one
 * editor of each class is kept per photo.
 * 
 * The list returned by getBitmaps() is the one invalidate() refills, so a holder of it sees the
 * edits. invalidate() may run on a background thread.
 */
public class ImageEditorHelper {
	private final List<Bitmap> m_originals = new ArrayList<Bitmap>();
	private final List<Bitmap> m_thumbs = new ArrayList<Bitmap>();
	private final List<Bitmap> m_bitmaps = new ArrayList<Bitmap>();
	private final List<List<ImageEditors>> m_editors = new ArrayList<List<ImageEditors>>();

	/**
	 * The bitmaps are added to the helper's own lists, so later changes to the caller's lists do
	 * not reach it.
	 */
	private ImageEditorHelper(List<Bitmap> originals, List<Bitmap> thumbs) {
		if (originals != null) {
			for (Bitmap bmp : originals) {
				m_originals.add(immutable(bmp));
			}
		}
		if (thumbs != null) {
			for (Bitmap bmp : thumbs) {
				m_thumbs.add(immutable(bmp));
			}
		}
		// Every photo starts with an empty editor list and its unedited source, which keeps all
		// lists as long as m_originals.
		for (int i = 0; i < m_originals.size(); i++) {
			m_editors.add(new ArrayList<ImageEditors>());
			m_bitmaps.add(getSource(i));
		}
	}

	/**
	 * A helper for the given photos, with no edits yet. thumbs may be null; a thumbnail stands in
	 * for an original that failed to load (null).
	 */
	public static ImageEditorHelper getInstance(List<Bitmap> originals, List<Bitmap> thumbs) {
		return new ImageEditorHelper(originals, thumbs);
	}

	public synchronized int getSize() {
		return m_originals.size();
	}

	/**
	 * The edited photos. The list is the helper's own and is refilled by invalidate().
	 */
	public List<Bitmap> getBitmaps() {
		return m_bitmaps;
	}

	/**
	 * The edited photo at index, null outside the list.
	 */
	public synchronized Bitmap getBitmap(int index) {
		if (index < 0 || index >= m_bitmaps.size())
			return null;
		return m_bitmaps.get(index);
	}

	/**
	 * A copy of the list of unedited photos.
	 */
	public synchronized List<Bitmap> getOriginalBitmaps() {
		List<Bitmap> originals = new ArrayList<Bitmap>();
		for (int i = 0; i < m_originals.size(); i++) {
			originals.add(getSource(i));
		}
		return originals;
	}

	/**
	 * The unedited photo at index, null outside the list.
	 */
	public synchronized Bitmap getOriginalBitmap(int index) {
		if (index < 0 || index >= m_originals.size())
			return null;
		return getSource(index);
	}

	/**
	 * The unedited photo with only its filter applied (no crop, no text).
	 */
	public synchronized Bitmap getBitmapFiltered(int index) {
		// The result is built fresh from the source and not from m_bitmaps, so any crop or text
		// applied there does not appear.
		if (index < 0 || index >= m_originals.size())
			return null;
		Bitmap bmp = getSource(index);
		for (ImageEditors editor : m_editors.get(index)) {
			if (editor instanceof ImageFilterEditor) {
				bmp = editor.apply(bmp);
			}
		}
		return bmp;
	}

	/**
	 * A copy of the editors of the photo at index in the order they apply, null outside the
	 * list.
	 */
	public synchronized List<ImageEditors> getEditors(int index) {
		if (index < 0 || index >= m_editors.size())
			return null;
		// The copy lets a caller walk the editors while another thread adds or removes some.
		return new ArrayList<ImageEditors>(m_editors.get(index));
	}

	/**
	 * Adds an editor to the photo at index, replacing one of the same class, so a new filter
	 * replaces the old one rather than being applied on top. The edited photo changes only on
	 * invalidate().
	 */
	public synchronized void addEditors(int index, ImageEditors editor) {
		if (editor == null || index < 0 || index >= m_editors.size())
			return;
		List<ImageEditors> editors = m_editors.get(index);
		// Walking backwards keeps the remaining indices valid while removing; the match is on the
		// exact class, so an editor of a subclass does not replace one of its parent class.
		for (int i = editors.size() - 1; i >= 0; i--) {
			if (editors.get(i).getClass() == editor.getClass()) {
				editors.remove(i);
			}
		}
		editors.add(editor);
		// The sort uses the editors' own compareTo, which sets the order in which invalidate
		// applies them.
		Collections.sort(editors);
	}

	/**
	 * Removes the text of the photo at index. The edited photo changes only on invalidate().
	 */
	public synchronized void rmTextEditor(int index) {
		if (index < 0 || index >= m_editors.size())
			return;
		List<ImageEditors> editors = m_editors.get(index);
		for (int i = editors.size() - 1; i >= 0; i--) {
			if (editors.get(i) instanceof ImageAddTextEditor) {
				editors.remove(i);
			}
		}
	}

	public synchronized boolean hasAddTextEditor(int index) {
		if (index < 0 || index >= m_editors.size())
			return false;
		for (ImageEditors editor : m_editors.get(index)) {
			if (editor instanceof ImageAddTextEditor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The filter index the photos carry (that of the first photo), 0 when they have none.
	 */
	public synchronized int getCurrentFilter(ImageFilterHelper filters) {
		if (filters == null || m_editors.size() < 1)
			return 0;
		// Only the first photo's editors are read; an index of 0 or one not below
		// filters.getSize() counts as none, so with six filters an index of 6 gives 0.
		for (ImageEditors editor : m_editors.get(0)) {
			if (editor instanceof ImageFilterEditor) {
				int index = ((ImageFilterEditor) editor).getIndex();
				if (index > 0 && index < filters.getSize()) {
					return index;
				}
			}
		}
		return 0;
	}

	/**
	 * Rebuilds every edited photo from its original and editors, one photo at a time.
	 */
	public void invalidate() {
		// The lock is taken per photo, so other calls may run between photos, and getSize() is
		// read on every round, so a reset midway ends the loop.
		for (int i = 0; i < getSize(); i++) {
			invalidate(i);
		}
	}

	/**
	 * Rebuilds the edited photo at index from its original and editors.
	 */
	public synchronized void invalidate(int index) {
		if (index < 0 || index >= m_originals.size())
			return;
		Bitmap bmp = getSource(index);
		// A photo whose original and thumbnail are both null stays null in the result.
		if (bmp != null) {
			for (ImageEditors editor : m_editors.get(index)) {
				// Each editor gets the previous editor's output; the first gets the shared
				// original, which is safe to pass only because the originals are kept immutable.
				bmp = editor.apply(bmp);
			}
		}
		m_bitmaps.set(index, bmp);
	}

	/**
	 * Puts the photos in a new order: indices lists old positions in their new order; photos it
	 * leaves out follow in their old order. With [A,B,C] and [2,0] the order becomes [C,A,B].
	 */
	public synchronized void shuffle(List<Integer> indices) {
		if (indices == null)
			return;
		final int size = m_originals.size();
		List<Integer> order = new ArrayList<Integer>();
		for (Integer index : indices) {
			// Null, out-of-range and repeated positions are dropped; on three photos, [2,2,5]
			// becomes [2] and is then filled up to [2,0,1].
			if (index != null && index >= 0 && index < size && !order.contains(index)) {
				order.add(index);
			}
		}
		for (int i = 0; i < size; i++) {
			if (!order.contains(i)) {
				order.add(i);
			}
		}
		reorder(m_originals, order);
		// Thumbnails are reordered only when there is one per photo; otherwise they keep their
		// order.
		if (m_thumbs.size() == size) {
			reorder(m_thumbs, order);
		}
		reorder(m_editors, order);
		reorder(m_bitmaps, order);
	}

	/**
	 * Drops all photos and edits; getSize() is 0 afterwards.
	 */
	public synchronized void reset() {
		m_originals.clear();
		m_thumbs.clear();
		m_editors.clear();
		m_bitmaps.clear();
	}

	/**
	 * An immutable bitmap of the same pixels. The text editor (and the watermark) draw straight
	 * onto a mutable bitmap, and that must never be one of the originals.
	 */
	private static Bitmap immutable(Bitmap bmp) {
		if (bmp != null && bmp.isMutable()) {
			// copy with false gives a new immutable bitmap and leaves the caller's mutable one as
			// it is.
			return bmp.copy(Bitmap.Config.ARGB_8888, false);
		}
		return bmp;
	}

	/**
	 * The original at index, or its thumbnail when the original is null.
	 */
	private Bitmap getSource(int index) {
		Bitmap bmp = m_originals.get(index);
		// The size check covers a thumbnail list that is shorter than the originals, or empty
		// because null was passed.
		if (bmp == null && index < m_thumbs.size()) {
			bmp = m_thumbs.get(index);
		}
		return bmp;
	}

	/**
	 * Reorders the list in place, element by element, so it never looks shorter to a reader.
	 */
	private static <T> void reorder(List<T> list, List<Integer> order) {
		// The snapshot is needed because set overwrites slots that later steps still read from.
		List<T> old = new ArrayList<T>(list);
		for (int i = 0; i < order.size(); i++) {
			list.set(i, old.get(order.get(i)));
		}
	}
}
